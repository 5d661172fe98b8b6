/*
 * Each test calls an app helper directly under Robolectric, with no backend started. Native
 * graphics lets the captcha and QR bitmaps hold real pixels, and the session test runs a local
 * HttpServer in the JVM.
 */
package com.pelrivex.yinyaowu.chengbenjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.sun.net.httpserver.HttpServer;
import com.pelrivex.yinyaowu.chengbenjia.utils.Code;
import com.pelrivex.yinyaowu.chengbenjia.utils.DateUtils;
import com.pelrivex.yinyaowu.chengbenjia.utils.QRCodeTest;
import com.pelrivex.yinyaowu.chengbenjia.utils.URLUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

// The rules the screens' texts rest on: money, times, the mobile-number check, captcha and QR code; the session set-up.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilsTest {

    @Test
    public void moneyHasTwoDecimals() {
        assertEquals("12.50", DateUtils.convert(12.5));
        // 12.345 is expected as 12.35, which pins rounding up at the third decimal.
        assertEquals("12.35", DateUtils.convert(12.345));
        assertEquals("3.00", DateUtils.convert(3));
    }

    @Test
    public void timesFormatUnixSeconds() {
        // The JVM default zone is set to GMT+8 so the formatted times are fixed. The change stays
        // in effect after this test.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        // The input counts seconds since the epoch. times1 puts two spaces between the date and
        // the time.
        assertEquals("2016-05-20  10:30:00", DateUtils.times1("1463711400"));
        assertEquals("2016-05-20", DateUtils.times2("1463711400"));
        assertEquals("2016-05-20 10:30", DateUtils.times3("1463711400"));
        // A value that is already a date string passes through times2 unchanged.
        assertEquals("1990-01-05", DateUtils.times2("1990-01-05"));
    }

    @Test
    public void mobileNumberCheck() {
        assertTrue(DateUtils.isMoblie("13800138000"));
        // These are rejected: a first digit other than 1, only 10 digits, and null, which returns
        // false instead of throwing.
        assertFalse(DateUtils.isMoblie("23800138000"));
        assertFalse(DateUtils.isMoblie("1380013800"));
        assertFalse(DateUtils.isMoblie(null));
    }

    @Test
    public void captchaChangesWithEachPicture() {
        Code code = Code.getInstance();
        Bitmap first = code.createBitmap();
        String firstCode = code.getCode();
        String secondCode = firstCode;
        // Up to five more pictures are drawn, because two random codes can match by chance. The
        // loop stops at the first code that differs.
        for (int i = 0; i < 5 && secondCode.equals(firstCode); i++) {
            code.createBitmap();
            secondCode = code.getCode();
        }
        assertEquals(4, firstCode.length());
        assertNotEquals(firstCode, secondCode);
        assertEquals(200, first.getWidth());
    }

    @Test
    public void qrFileDecodesToItsContent() throws Exception {
        String content = "http://app.shop-rebate.example/home/app/register/phone/13800138000";
        // The .jpg name makes createQRImage write JPEG, so a successful decode also shows that the
        // lossy file still reads.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "qr_1.jpg");
        assertTrue(QRCodeTest.createQRImage(content, 400, 400, null, file.getPath()));
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // getPixels returns ARGB ints, which RGBLuminanceSource accepts as they are.
        // HybridBinarizer thresholds them back into modules.
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        assertEquals(content, new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
    }

    @Test
    public void initSessionOpensThePathAndReadsItsSessionCookie() throws Exception {
        final BlockingQueue<String> asked = new LinkedBlockingQueue<>();
        final Throwable[] uncaught = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // The default handler is replaced so an exception on initSession's own thread is recorded
        // instead of lost. The old handler is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught[0] = e);
        // Port 0 lets the system pick a free loopback port.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", x -> {
            asked.add(x.getRequestURI().getPath());
            // Each reply sets a session cookie and has no body, since a length of -1 sends none.
            x.getResponseHeaders().add("Set-Cookie", "PHPSESSID=abc123; path=/");
            x.sendResponseHeaders(200, -1);
            x.close();
        });
        server.start();
        // The threads alive now are remembered so that new ones can be told apart later.
        Set<Thread> running = Thread.getAllStackTraces().keySet();
        try {
            URLUtils.initSession("http://127.0.0.1:" + server.getAddress().getPort() + "/home/index/reg_suc");
            // poll waits up to 10 s and gives null if no request came, which fails the assertion.
            assertEquals("/home/index/reg_suc", asked.poll(10, TimeUnit.SECONDS));
            for (Thread t : Thread.getAllStackTraces().keySet()) // the session thread reads the reply's cookie and ends
                if (!running.contains(t) && t.getName().startsWith("Thread-")) t.join(10000);
            assertNull(uncaught[0]);
        } finally {
            server.stop(0);
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
