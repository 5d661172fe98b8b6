/*
 * Draws captcha images from one shared instance. Each image holds four random characters in random
 * dark colours on a light 200×80 bitmap, with three random lines over them. The text of the last
 * image drawn is kept so it can be checked against the user's input. Checks must use the code of
 * the image actually shown, because every new image replaces it.
 */
package com.pelrivex.yinyaowu.chengbenjia.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/** 图片验证码：每次 createBitmap() 生成新的 4 位随机码，getCode() 取当前码 */
public class Code {

    private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
    private static final int WIDTH = 200, HEIGHT = 80, LENGTH = 4;
    /**
     * The shared instance returned by getInstance, created on the first call.
     */
    private static Code bmpCode;

    /**
     * Null until the first createBitmap() call, so getCode() returns null before then.
     */
    private String code;
    private final Random random = new Random();

    public static Code getInstance() {
        if (bmpCode == null) {
            bmpCode = new Code();
        }
        return bmpCode;
    }

    public Bitmap createBitmap() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < LENGTH; i++) {
            sb.append(CHARS[random.nextInt(CHARS.length)]);
        }
        code = sb.toString();
        Bitmap bp = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bp);
        c.drawColor(Color.rgb(238, 238, 238));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(50);
        paint.setFakeBoldText(true);
        for (int i = 0; i < LENGTH; i++) {
            paint.setColor(randomColor());
            // The skew is one of -0.5, -0.4 … 0.5, because nextInt(11) gives 0–10, which is
            // divided by 10 and shifted down by 0.5.
            paint.setTextSkewX(random.nextInt(11) / 10f - 0.5f);
            // Characters start 45 px apart at x = 15, 60, 105 and 150, with a baseline anywhere
            // from 55 to 69.
            c.drawText(String.valueOf(code.charAt(i)), 15 + i * 45, 55 + random.nextInt(15), paint);
        }
        paint.setStrokeWidth(3);
        for (int i = 0; i < 3; i++) {
            paint.setColor(randomColor());
            c.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bp;
    }

    public String getCode() {
        return code;
    }

    private int randomColor() {
        // Each channel stays below 150, so text and lines stay darker than the 238-grey
        // background.
        return Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150));
    }
}
