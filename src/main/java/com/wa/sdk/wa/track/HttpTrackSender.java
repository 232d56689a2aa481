/*
 * Posts one event as a JSON body to the shared URL and turns the HTTP reply into a WAResult. The
 * code holds the status. The message holds the reason phrase for 200, and the body's "errmsg"
 * field for any other status. Any failure while connecting, writing, reading or parsing becomes a
 * thrown exception instead of a returned result. Streams and the connection are closed in finally
 * on every path.
 */
package com.wa.sdk.wa.track;

import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.wa.SdkConstants;
import com.wa.sdk.wa.track.error.NetworkException;
import com.wa.sdk.wa.track.error.TimeoutException;
import com.wa.sdk.wa.track.model.Event;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

/**
 * Send the event by http with post method.
 */
public final class HttpTrackSender extends BaseTrackSender {

    /**
     * Connect timeout in ms, set by the constructor.
     */
    private int timeout = 8 * 1000;

    /**
     * The value becomes the connect timeout only; the read timeout stays fixed below.
     */
    public HttpTrackSender(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public final WAResult send(Event event) throws NetworkException, TimeoutException {
        WAResult waResult = new WAResult();
        OutputStream out = null;
        InputStream in = null;
        ByteArrayOutputStream baos = null;
        HttpURLConnection conn = null;
        try {
            URL u = new URL(url);
            conn = (HttpURLConnection) u.openConnection();

            conn.setRequestMethod("POST");
            conn.setConnectTimeout(timeout);
            // Read timeout is 8000 ms whatever the constructor was given.
            conn.setReadTimeout(8 * 1000);
            conn.setRequestProperty("Content-Type","application/json;charset=utf8");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            // The body is the event's toString() text, written as UTF-8 bytes.
            String data = event.toString();
            LogUtil.d(SdkConstants.TAG,"WASdkTrack--url:" + url +"\n eventName:" + event.getEvent() + "\nRequest data: " + data);
            out = conn.getOutputStream();
            out.write(data.getBytes("UTF-8"));
            out.flush();

            waResult.setCode(conn.getResponseCode());
            // An error status has its body on the error stream.
            in = waResult.getCode() >= HttpURLConnection.HTTP_BAD_REQUEST ? conn.getErrorStream() : conn.getInputStream();
            // The reply is read in 16384-byte chunks into a growing buffer until the stream ends.
            byte[] buf = new byte[16384];
            int read = 0;
            baos = new ByteArrayOutputStream(1);
            while ((read = in.read(buf)) != -1) {
                baos.write(buf, 0, read);
            }
            baos.flush();
            byte[] rsp = baos.toByteArray();
            String response = new String(rsp,"UTF-8");
            // Only exactly 200 takes the reason phrase; other 2xx codes also go through JSON
            // parsing, so a body that is not a JSON object there throws and ends as
            // NetworkException.
            if(HttpURLConnection.HTTP_OK == waResult.getCode()){
                waResult.setMessage(conn.getResponseMessage());
            }else{
                JSONObject object = new JSONObject(response);
                waResult.setMessage(object.optString("errmsg"));
            }
        } catch (MalformedURLException e) {
            // Code 0 marks a failure, but the result is not returned because the exception below
            // propagates.
            waResult.setCode(0);
            waResult.setMessage(e.getMessage());
            throw new TimeoutException(e.getMessage(), e);
        } catch (Exception e) {
            waResult.setCode(0);
            waResult.setMessage(e.getMessage());
            throw new NetworkException(e.getMessage(), e);
        } finally {
            // Each close has its own try, so one failing close does not skip the others.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Reached only when no exception was thrown.
        return waResult;
    }
}
