/*
 * Sends HTTP GET requests and reports each outcome through RequestListener. requestUrl adds a
 * query from buildQuery, reads a 200 body with readStream and returns it. requestAsync runs
 * requestUrl on AsyncTask's thread pool, so its callbacks arrive on a background thread.
 */
package com.seldevex.ads.utils;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtil {

    public interface RequestListener {
        void onSuccess(int code, String response);
        void onFailure(int code, String info);
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then decodes the bytes with the
     * platform default charset, not the encode argument. Read errors are logged and rethrown.
     */
    private static String readStream(InputStream inStream) throws IOException {
        ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        try {
            while ((len = inStream.read(buffer)) != -1) {
                arrayOutputStream.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        return new String(arrayOutputStream.toByteArray());
    }


    /**
     * Returns the body for status 200, "-1" for any other status, or "err: " plus the message if
     * an exception is thrown. The listener, if given, runs on the calling thread before the
     * return.
     */
    public static String requestUrl(String urlPath, Map<String, String> params, String encode, RequestListener listener) {
        String info = buildQuery(params, encode).toString();
        if (!info.isEmpty()){
            urlPath = urlPath+"?"+info;
        }
        URL url = null;
        String result = "-1";
        HttpURLConnection conn = null;
        try {
            url = new URL(urlPath);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            int code = conn.getResponseCode();
            if (code == 200) {
                result = readStream(conn.getInputStream());
                if (listener!=null)
                    listener.onSuccess(code, result);
            } else {
                if (listener!=null)
                    listener.onFailure(code, conn.getResponseMessage());
            }
        } catch (Exception e) {
            String errInfo = e.getMessage();
            if (listener!=null)
                listener.onFailure(1, errInfo);
            result = "err: "+errInfo;
        } finally {
            if (conn!=null)
                conn.disconnect();
        }
        return result;
    }

    /**
     * Each value is URL-encoded, so {q="a b"} with utf-8 gives "q=a+b". Pairs follow the map's
     * iteration order.
     */
    private static StringBuffer buildQuery(Map<String, String> params, String encode) {
        StringBuffer data = new StringBuffer();
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                data.append(param.getKey()).append("=");
                data.append(URLEncoder.encode(param.getValue(), encode));
                data.append("&");
            }
            // Drops the trailing "&". With an empty map the index is -1, so the exception is
            // caught and the query stays empty, which leaves the URL unchanged.
            data.deleteCharAt(data.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public static void requestAsync(final String urlPath, final Map<String, String> params, final RequestListener listener) {
        new AsyncTask<String, Object, Void>() {
            @Override
            protected Void doInBackground(String... objects) {
                requestUrl(urlPath, params, "utf-8", listener);
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
