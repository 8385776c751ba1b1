/*
 * Opens one HttpURLConnection per call, always as a POST with a JSON content type, and writes the
 * optional body. It returns the status code as text and the body read as UTF-8, and callers parse
 * both themselves.
 */
package com.lemon.labourlaw.Utils;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts to the app's web API and hands back the status code and the body.
 */
public class JSONParser {
    Context context;

    public JSONParser(Context context) {
        this.context = context;
    }

    /*---- a POST without a body ----*/
    public String[] sendPostReq(String url) {
        return sendPostReq(url, null);
    }

    /*---- a POST with a JSON body; returns {status code, body}, or null when the server can't be reached ----*/
    public String[] sendPostReq(String url, String jsonBody) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            // Connecting and reading may each take up to 15 seconds before an IOException ends the
            // call.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Output is always enabled and the stream opened and closed, so a call without a body
            // still sends the request with an empty body.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            if (jsonBody != null) {
                out.write(jsonBody.getBytes("UTF-8"));
            }
            out.close();
            int code = connection.getResponseCode();
            // Codes of 400 and above are read from the error stream, which may be null, and then
            // the body element is null.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            return new String[]{String.valueOf(code), in == null ? null : read(in)};
        } catch (IOException e) {
            Log.e("JSONParser", "" + e.getMessage());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Collects the whole stream before decoding, so a UTF-8 character split across two 4096-byte
     * chunks still decodes correctly.
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) != -1; ) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        return buffer.toString("UTF-8");
    }
}
