// Stand-in for xUtils 2's HttpUtils: does the request for real with HttpURLConnection on a background
// thread (form-urlencoded body, multipart/form-data once a File is added) and posts onStart, then
// onSuccess or onFailure (I/O error or non-2xx) to the main Looper.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    /**
     * Returns nothing here, whereas xUtils 2's send returns an HttpHandler that can cancel the
     * request; onLoading is never called, so no progress reaches the callback.
     */
    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            public void run() { callBack.onStart(); }
        });
        new Thread(new Runnable() {
            public void run() {
                try {
                    final String body = request(method.name(), url, params);
                    main.post(new Runnable() {
                        public void run() { callBack.onSuccess(new ResponseInfo<String>(body)); }
                    });
                } catch (final Exception e) {
                    final String msg = e.getMessage() != null ? e.getMessage() : e.toString();
                    main.post(new Runnable() {
                        public void run() { callBack.onFailure(new HttpException(msg, e), msg); }
                    });
                }
            }
        }, "HttpUtils").start();
    }

    private static String request(String method, String url, RequestParams params) throws IOException {
        byte[] body = params == null ? null : params.body();
        for (int hop = 0; ; hop++) {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(15000);
            c.setReadTimeout(30000);
            c.setInstanceFollowRedirects(true);
            c.setRequestMethod(method);
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", params.contentType());
                c.setFixedLengthStreamingMode(body.length);
                OutputStream out = c.getOutputStream();
                out.write(body);
                out.close();
            }
            int code = c.getResponseCode();
            String location = c.getHeaderField("Location");
            if (code >= 300 && code < 400 && location != null && hop < 5) {
                // a redirect to the other scheme (http <-> https) is not followed by HttpURLConnection itself
                url = new URL(new URL(url), location).toString();
                method = "GET";
                body = null;
                c.disconnect();
                continue;
            }
            if (code < 200 || code >= 300) {
                String status = code + " " + c.getResponseMessage();
                c.disconnect();
                throw new IOException(status);
            }
            InputStream in = c.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) != -1; ) buf.write(b, 0, n);
            in.close();
            return new String(buf.toByteArray(), "UTF-8");
        }
    }
}
