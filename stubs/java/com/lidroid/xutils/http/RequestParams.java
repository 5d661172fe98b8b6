// Stand-in for xUtils 2's RequestParams: body parameters in order; encodes them as
// application/x-www-form-urlencoded, or as multipart/form-data once a File is added.
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds body parameters only; xUtils 2's RequestParams also takes headers and query-string
 * parameters, and builds an HttpEntity through getEntity rather than body and contentType.
 */
public class RequestParams {
    private static final String BOUNDARY = "----xutilsStandInBoundary7MA4YWxk";
    private final List<Object[]> params = new ArrayList<Object[]>();
    private boolean multipart;

    public void addBodyParameter(String name, String value) {
        params.add(new Object[]{name, value == null ? "" : value});
    }

    public void addBodyParameter(String name, File file) {
        params.add(new Object[]{name, file});
        multipart = true;
    }

    public String contentType() {
        return multipart ? "multipart/form-data; boundary=" + BOUNDARY
                : "application/x-www-form-urlencoded; charset=UTF-8";
    }

    public byte[] body() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object[] p : params) {
            String name = (String) p[0];
            if (!multipart) {
                if (out.size() > 0) out.write('&');
                out.write((URLEncoder.encode(name, "UTF-8") + "=" + URLEncoder.encode((String) p[1], "UTF-8")).getBytes("UTF-8"));
            } else if (p[1] instanceof File) {
                File f = (File) p[1];
                String type = URLConnection.guessContentTypeFromName(f.getName());
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"; filename=\""
                        + f.getName() + "\"\r\nContent-Type: " + (type == null ? "application/octet-stream" : type)
                        + "\r\n\r\n").getBytes("UTF-8"));
                out.write(Files.readAllBytes(f.toPath()));
                out.write("\r\n".getBytes("UTF-8"));
            } else {
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name
                        + "\"\r\n\r\n" + p[1] + "\r\n").getBytes("UTF-8"));
            }
        }
        if (multipart) out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        return out.toByteArray();
    }
}
