/*
 * Sends a form-encoded HTTP POST on a fresh background thread and returns the response body as
 * UTF-8 text through a callback. doPost owns the threading and the error reporting. post builds
 * the body, writes it, checks for status 200 and reads the reply, throwing IOException for
 * anything else.
 */
package com.brinedor.adlib.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class NetUtil {

    /**
     * Both methods run on the worker thread, so code that touches views must switch to the main
     * thread itself.
     */
    public interface RequestCallback {
        void onError(String errorMessage);

        void onResponse(String response);
    }

    /**
     * Posts params as a url-encoded form on a new thread; the callback is called on that thread,
     * onResponse only for HTTP 200.
     */
    public static void doPost(final String url, final int timeout, final Map<String, String> params, final RequestCallback callback) {
        // A new thread is started per request. A null callback is allowed, and the request is
        // still sent.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result;
                try {
                    result = post(url, timeout, params);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Exceptions without a message fall back to toString, so onError always gets
                    // non-null text.
                    if (callback != null) callback.onError(e.getMessage() != null ? e.getMessage() : e.toString());
                    return;
                }
                if (callback != null) callback.onResponse(result);
            }
        }).start();
    }

    private static String post(String path, int timeout, Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (form.length() > 0) {
                    form.append("&");
                }
                // Spaces encode as '+' and null values as an empty value, so q="a b" and x=null
                // become q=a+b&x=.
                form.append(URLEncoder.encode(entry.getKey(), "utf-8"))
                        .append("=")
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "utf-8"));
            }
        }
        byte[] data = form.toString().getBytes("utf-8");

        HttpURLConnection connection = (HttpURLConnection) new URL(path).openConnection();
        try {
            // The timeout is in milliseconds for both connecting and reading; 0 waits without
            // limit.
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The length is the byte count of the UTF-8 body, not its character count.
            connection.setRequestProperty("Content-Length", String.valueOf(data.length));

            OutputStream outputStream = connection.getOutputStream();
            outputStream.write(data);
            outputStream.close();

            int code = connection.getResponseCode();
            // Any status other than 200, including other 2xx codes, is thrown as an IOException
            // such as "http 404 Not Found".
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("http " + code + " " + connection.getResponseMessage());
            }
            InputStream inputStream = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            inputStream.close();
            return out.toString("utf-8");
        } finally {
            connection.disconnect();
        }
    }
}
