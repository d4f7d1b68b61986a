/*
 * Small working replacement for the crash reporter's upload: a report goes as one
 * multipart/form-data POST to the URL in the system property crashhunter.url.
 */
package com.netease.androidcrashhandler;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

public class MyNetworkUtils {
    private static final String TAG = "MyNetworkUtils";
    private final MyPostEntity defaultEntity = new MyPostEntity();

    public MyPostEntity getDefaultPostEntity() {
        return defaultEntity;
    }

    public void post(MyPostEntity entity) {
        String url = System.getProperty("crashhunter.url");
        if (url == null || url.isEmpty()) {
            Log.w(TAG, "crashhunter.url is not set: report not sent");
            return;
        }
        String boundary = UUID.randomUUID().toString();
        StringBuilder body = new StringBuilder();
        synchronized (entity) {
            for (Map.Entry<String, String> p : entity.params.entrySet()) {
                body.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"")
                        .append(p.getKey()).append("\"\r\n\r\n").append(p.getValue()).append("\r\n");
            }
            for (Map.Entry<String, String[]> f : entity.files.entrySet()) {
                body.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"")
                        .append(f.getKey()).append("\"\r\nContent-Type: ").append(f.getValue()[1]).append("\r\n\r\n")
                        .append(f.getValue()[0]).append("\r\n");
            }
        }
        body.append("--").append(boundary).append("--\r\n");
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            Log.i(TAG, "report sent: " + conn.getResponseCode());
            conn.disconnect();
        } catch (IOException e) {
            Log.e(TAG, "report not sent", e);
        }
    }
}
