package com.qq.google.bytedance.util;

import com.qq.google.bytedance.inteface.SpListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Plain HTTP on one background thread; the listener hears on that thread. */
public class HttpUtils {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void doGet(String url, SpListener listener) {
        EXECUTOR.execute(() -> request(url, null, listener));
    }

    public static void doPost(String url, byte[] body, SpListener listener) {
        EXECUTOR.execute(() -> request(url, body, listener));
    }

    private static void request(String url, byte[] body, SpListener listener) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    bytes.write(buf, 0, n);
                }
                listener.onFinish(bytes.toByteArray());
            }
        } catch (Exception e) {
            listener.onError(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
