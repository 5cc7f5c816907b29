/*
 * Sends form-encoded HTTP POST requests on a background thread and reports the outcome through a
 * listener. post starts a thread that calls submitPostData. That method encodes the parameters
 * with getRequestData, writes them, and on status 200 reads the body with dealResponseResult. The
 * listener is called on that background thread, not on the caller's thread.
 */
package com.alsarix.statisticslib;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtil {

    /**
     * Reads in 1024-byte chunks until read returns -1, then decodes all the bytes with the
     * platform default charset. The IOException is rethrown so that submitPostData's catch turns
     * it into onFailure.
     */
    private static String dealResponseResult(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        int len = 0;
        try {
            while ((len = inputStream.read(data)) != -1) {
                byteArrayOutputStream.write(data, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        return new String(byteArrayOutputStream.toByteArray());
    }

    /**
     * Builds pairs joined by &; for example, {a=1, b=x y} gives a=1&b=x+y. Only values are
     * URL-encoded, not keys. deleteCharAt drops the trailing &. With an empty map it throws on
     * index -1, the catch absorbs that, and the body is empty.
     */
    private static StringBuffer getRequestData(Map<String, String> params, String encode) {
        StringBuffer stringBuffer = new StringBuffer();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                stringBuffer.append(entry.getKey())
                        .append("=")
                        .append(URLEncoder.encode(entry.getValue(), encode))
                        .append("&");
            }
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuffer;
    }

    public interface RequestListener{

        public void onSuccess(int statusCode, String body);

        public void onFailure(int statusCode, String body);
    }
    /**
     * Starts a new thread for every call. The string that submitPostData returns is discarded, so
     * results arrive only through the listener, which may be null.
     */
    public static  void post(final String url, final Map<String,String> params, final RequestListener requestListener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                submitPostData(url,params,"utf-8",requestListener);
            }
        }).start();
    }

    private static String submitPostData(String path, Map<String, String> params, String encode, final RequestListener requestListener) {

        byte[] data = getRequestData(params, encode).toString().getBytes();
        HttpURLConnection httpURLConnection = null;
        try {
            URL url = new URL(path);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            // Connect and read timeouts are 10 s each; a timeout surfaces as an IOException in the
            // catch below.
            httpURLConnection.setConnectTimeout(10000);
            httpURLConnection.setReadTimeout(10000);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            httpURLConnection.setRequestProperty("Content-Length",
                    String.valueOf(data.length));

            OutputStream outputStream = httpURLConnection.getOutputStream();
            outputStream.write(data);
            // getResponseCode completes the exchange. Status 200 gives onSuccess with the body;
            // any other status gives onFailure with the server's response message.
            int response = httpURLConnection.getResponseCode();
            if (response == HttpURLConnection.HTTP_OK) {
                String result = dealResponseResult(httpURLConnection.getInputStream());
                if(requestListener!=null)requestListener.onSuccess(HttpURLConnection.HTTP_OK,result);
                return result;
            }else{
                if(requestListener!=null)requestListener.onFailure(response,httpURLConnection.getResponseMessage());
            }
        } catch (IOException e) {
            // Status 1 is not an HTTP status, so it distinguishes a transport failure from an HTTP
            // error response.
            if(requestListener!=null)requestListener.onFailure(1,e.getMessage());
            return "err: " + e.getMessage();
        } finally {
            if(httpURLConnection!=null)httpURLConnection.disconnect();
        }
        return "-1";
    }
}
