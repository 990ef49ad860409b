/*
 * Sends a map as a UTF-8 form body by POST, on a new thread for each call, and reads the whole
 * reply. It reports through HttpCallBack: doSucess for status 200, and doFailure with the body and
 * status otherwise. On any exception it calls doFailure with the exception text and the last known
 * status.
 */
package com.multi.sdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Form-encoded POST on a thread of its own. The callback runs on that thread; callers post to the
 * main thread themselves.
 */
public class HttpUtils {

    /**
     * Ten seconds, applied separately to connecting and to each read.
     */
    private static final int TIMEOUT = 10000;

    public static void doPost(final String url, final Map<String, String> params, final HttpCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays -1 if the exception comes before a response code is read, so doFailure
                // then gets -1.
                int status = -1;
                String body;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(encode(params).getBytes(StandardCharsets.UTF_8));
                    out.close();
                    status = conn.getResponseCode();
                    // Statuses of 400 and up carry their body in the error stream, which can be
                    // null; the body is then "".
                    InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                    body = in == null ? "" : read(in);
                    conn.disconnect();
                } catch (Exception e) {
                    callBack.doFailure(String.valueOf(e.getMessage()), status);
                    return;
                }
                // Only exactly 200 succeeds, so a 201 or 204 goes to doFailure with its body. The
                // callbacks sit outside the try, so an exception thrown inside one does not become
                // a second doFailure call.
                if (status == HttpURLConnection.HTTP_OK) {
                    callBack.doSucess(body);
                } else {
                    callBack.doFailure(body, status);
                }
            }
        }).start();
    }

    /**
     * Joins pairs as key=value with & in the map's iteration order, each side URL-encoded. For
     * example, {a="1 2", b="x&y"} gives a=1+2&b=x%26y.
     */
    private static String encode(Map<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // A null value goes as "null", as the callers' signs spell it.
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
