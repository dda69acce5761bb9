/*
 * Performs one HTTP request per call on a new background thread and hands the outcome back on the
 * main thread. send starts the thread, read does the blocking work, and the Handler bound to the
 * main looper delivers the callback. A null form gives a GET and a non-null form gives a
 * URL-encoded POST. Only a 200 answer yields a body; anything else arrives as an error string.
 */
package com.galvovex.fendou.api;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Reads a URL of the app's server on a background thread and answers on the main thread.
 */
public class ApiClient {

    public interface Callback {
        /** body is the answer of an HTTP 200, or null with the reason in error. */
        void onResult(String body, String error);
    }

    /**
     * Bound to the main looper, so every callback runs on the UI thread whichever thread finished
     * the request.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** A GET when form is null, else a form POST of its entries. */
    public void send(String url, Map<String, String> form, Callback callback) {
        // A fresh thread for each call; concurrent sends run independently and their callbacks may
        // arrive in any order.
        new Thread(() -> {
            try {
                String body = read(url, form);
                // Exactly one of these two posts happens per call, so the callback fires once,
                // with either body or error set.
                mainHandler.post(() -> callback.onResult(body, null));
            } catch (Exception e) {
                // Catches any Exception, not only IOException, so an encoding or URL failure also
                // reaches the callback as text, e.g. "java.io.IOException: HTTP 404".
                mainHandler.post(() -> callback.onResult(null, e.toString()));
            }
        }).start();
    }

    private static String read(String url, Map<String, String> form) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Ten seconds each for connecting and for waiting between reads; when either runs out,
            // an exception ends up in the error branch.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (form != null) {
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<String, String> e : form.entrySet()) {
                    // A null value is sent as an empty value, so {"a":"x y","b":null} becomes
                    // "a=x+y&b=".
                    String value = e.getValue() == null ? "" : e.getValue();
                    // Puts '&' only between pairs, never before the first pair.
                    if (sb.length() > 0) {
                        sb.append('&');
                    }
                    sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(value, "UTF-8"));
                }
                // Method and doOutput must be set before getOutputStream opens the request body.
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                // Closing the stream completes the body before getResponseCode reads the answer.
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            // For a GET, this call is what actually sends the request.
            int code = conn.getResponseCode();
            // Any code other than 200 fails, including other 2xx codes such as 204.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) {
                    bytes.write(buf, 0, n);
                }
            }
            // Decodes only after all chunks are joined, so a multi-byte UTF-8 character split
            // across two reads stays intact.
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // Runs on success and on every exception, releasing the connection either way.
            conn.disconnect();
        }
    }
}
