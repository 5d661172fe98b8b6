/*
 * Encodes text into a QR code with ZXing, copies the module matrix into an ARGB bitmap, stamps an
 * optional logo in the centre, and writes the image to a file. Any exception, including a file
 * error, is printed and reported as false.
 */
package com.pelrivex.yinyaowu.chengbenjia.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class QRCodeTest {

    /**
     * 生成二维码图片写入 filePath（.png 结尾存 PNG，否则 JPEG），logoBm 不为空时画在中间。
     * 成功返回 true。
     */
    public static boolean createQRImage(String content, int widthPix, int heightPix, Bitmap logoBm, String filePath) {
        try {
            // Null or empty content returns false before anything is encoded or written.
            if (content == null || "".equals(content)) {
                return false;
            }
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H lets about 30% of the code be damaged and still decode, which leaves room
            // for the logo covering the centre.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // The quiet zone around the code is 2 modules wide.
            hints.put(EncodeHintType.MARGIN, 2);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
            int[] pixels = new int[widthPix * heightPix];
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    // The pixels are stored row-major with one int each: dark modules become
                    // opaque black and light ones opaque white.
                    pixels[y * widthPix + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            if (logoBm != null) {
                // 中间的 logo 占二维码宽高的五分之一
                int w = widthPix / 5, h = heightPix / 5;
                int left = (widthPix - w) / 2, top = (heightPix - h) / 2;
                new Canvas(bitmap).drawBitmap(logoBm, null, new Rect(left, top, left + w, top + h), null);
            }
            // Only the extension chooses the format, so a .jpg path is saved as lossy JPEG even at
            // quality 100.
            Bitmap.CompressFormat format = filePath.toLowerCase().endsWith(".png")
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            FileOutputStream out = new FileOutputStream(filePath);
            try {
                return bitmap.compress(format, 100, out);
            } finally {
                // Closing in finally releases the file even when compress throws.
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
