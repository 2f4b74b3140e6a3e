/*
 * Posts form-encoded parameters to a URL on a background thread and hands the reply text, or the
 * failure, to a callback. request starts one new thread per call; that thread runs post and then
 * calls exactly one of onFailure or onSuccess, so the callback runs on that worker thread and not
 * on the main thread. post builds the body, sends it with the app's user agent and reads the whole
 * reply as UTF-8 text. getInstance creates one shared instance lazily.
 */
package com.dalvovex.kuku.libs.http.client;

import com.dalvovex.kuku.util.NetworkUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 接口请求：在子线程中以表单形式POST参数，结果交给回调
 */
public class ApiClient {

    public interface Callback {
        void onSuccess(String response);

        void onFailure(Exception e);
    }

    private static ApiClient instance;

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * Returns at once, and callers get the result only through the callback. An exception thrown
     * by onSuccess itself does not reach onFailure, because that call sits outside the try.
     */
    public void request(final String apiUri, final Map<String, Object> param, Object target, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response;
                try {
                    response = post(apiUri, param);
                } catch (Exception e) {
                    callback.onFailure(e);
                    return;
                }
                callback.onSuccess(response);
            }
        }).start();
    }

    private static String post(String apiUri, Map<String, Object> param) throws Exception {
        StringBuilder body = new StringBuilder();
        // A null map sends an empty body rather than failing.
        if (param != null) {
            for (Map.Entry<String, Object> entry : param.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                // Pairs are joined with '&' in the map's iteration order. Keys and String.valueOf
                // of each value are URL-encoded as UTF-8, so {gameId=1210, name=酷酷} becomes
                // gameId=1210&name=%E9%85%B7%E9%85%B7, and a null value is sent as the text null.
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(apiUri).openConnection();
        try {
            connection.setRequestMethod("POST");
            // Without setDoOutput the connection refuses to give an output stream for the request
            // body.
            connection.setDoOutput(true);
            connection.setRequestProperty("User-Agent", NetworkUtil.getUserAgentInfo());
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();

            // For an HTTP error status getInputStream throws, so the caller's onFailure receives
            // an exception instead of the error body.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            // Runs after success or failure alike, releasing the connection.
            connection.disconnect();
        }
    }
}
