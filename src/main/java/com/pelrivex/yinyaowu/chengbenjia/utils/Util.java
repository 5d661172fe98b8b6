/*
 * Turns a bitmap into PNG bytes and can recycle the bitmap afterwards.
 */
package com.pelrivex.yinyaowu.chengbenjia.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Util {

    /** 位图压成 PNG 字节（微信分享缩略图），needRecycle 为 true 时回收位图 */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            // Recycling is safe here because the bytes are already in output. After this call the
            // caller must not use bmp.
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
