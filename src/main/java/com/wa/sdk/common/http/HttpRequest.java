/*
 * Sends form-encoded POST requests over HttpURLConnection and reads the whole response into a
 * String. httpPostRequest builds the body, writes it with a fixed length, chooses the normal or
 * error stream by status, and passes that stream to readFully. It returns the status, reason
 * phrase and body as an HttpResult. The connection is disconnected whether the call returns or
 * throws.
 */
package com.wa.sdk.common.http;

import com.wa.sdk.common.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Blocking HTTP requests; call them off the main thread.
 */
public final class HttpRequest {

    /**
     * Used for both connecting and reading, so a stalled server produces an IOException after 15 s
     * at either stage.
     */
    private static final int TIMEOUT_MS = 15000;

    private HttpRequest() {
    }

    /**
     * POSTs params as an application/x-www-form-urlencoded UTF-8 form. Values are sent as
     * String.valueOf(value); entries with a null value are left out. Any HTTP status gives a
     * result, with the error body for statuses outside 2xx; only a transport failure throws.
     */
    public static HttpResult<String> httpPostRequest(String tag, String url, Map<String, ?> params) throws IOException {
        StringBuilder body = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                // The separator goes only between pairs: {a=1, b=null, c=x y} gives a=1&c=x+y,
                // since URLEncoder turns a space into '+'.
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        }
        LogUtil.d(tag, "HttpRequest--POST " + url);
        // Encoded once so the byte count given to setFixedLengthStreamingMode matches exactly what
        // is written.
        byte[] bytes = body.toString().getBytes("UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Fixed-length mode sends a Content-Length header and streams the body without
            // buffering it; writing a different number of bytes fails.
            connection.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
            int code = connection.getResponseCode();
            // For a non-2xx status getInputStream would throw, so the error stream is read
            // instead; that stream can be null when the server sent no body.
            InputStream in = code >= 200 && code < 300 ? connection.getInputStream() : connection.getErrorStream();
            String data = in == null ? null : readFully(in);
            LogUtil.d(tag, "HttpRequest--" + code + " " + url + ": " + data);
            return new HttpResult<String>(code, connection.getResponseMessage(), data);
        } finally {
            connection.disconnect();
        }
    }

    private static String readFully(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding only after all bytes are collected keeps intact any multi-byte UTF-8
            // character that is split across two 4096-byte reads.
            return out.toString("UTF-8");
        } finally {
            // Closing in finally releases the stream even when a read throws.
            in.close();
        }
    }
}
