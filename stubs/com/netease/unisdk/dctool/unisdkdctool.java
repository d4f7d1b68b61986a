/*
 * Small working replacement for the network-diagnosis tool. Each ntSet* stores its value in one
 * JSON document; a run probes what is set on a background thread (a TCP connect to the server, an
 * HTTP HEAD of each URL; plain Java cannot trace hop by hop, so a trace is the server's
 * reachability as its one hop), writes each outcome into the document, then POSTs the document as
 * JSON to the upload URL, when one is set, and gives the answer to the listener.
 */
package com.netease.unisdk.dctool;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class unisdkdctool {
    private static final String TAG = "unisdkdctool";
    private static final int TIMEOUT = 5000;
    private static unisdkdctoolListener sListener;
    private static JSONObject sDoc = new JSONObject();

    public static void ntInitConfigOfdctool(Context context, unisdkdctoolListener listener) {
        sListener = listener;
    }

    public static synchronized void ntResetDocument() {
        sDoc = new JSONObject();
    }

    private static synchronized void put(String key, Object value) {
        try {
            sDoc.put(key, value);
        } catch (JSONException e) {
            Log.e(TAG, "put " + key, e);
        }
    }

    public static void ntSetProduct(String v) { put("product", v); }
    public static void ntSetGroupId(String v) { put("groupId", v); }
    public static void ntSetChannelName(String v) { put("channelName", v); }
    public static void ntSetRegion(int v) { put("region", v); }
    public static void ntSetLogOpen(boolean v) { put("logOpen", v); }
    public static void ntSetUserName(String v) { put("userName", v); }
    public static void ntSetUserId(String v) { put("userId", v); }
    public static void ntSetDeviceId(String v) { put("deviceId", v); }
    public static void ntSetServerName(String v) { put("serverName", v); }
    public static void ntSetServerIP(String v) { put("serverIP", v); }
    public static void ntSetServerPort(int v) { put("serverPort", v); }
    public static void ntSetServerListURL(String v) { put("serverListURL", v); }
    public static void ntSetPatchListURL(String v) { put("patchListURL", v); }
    public static void ntSetPatchURL(String v) { put("patchURL", v); }
    public static void ntSetUploadURL(String v) { put("uploadURL", v); }
    public static void ntSetStartType(String v) { put("startType", v); }
    public static void ntSetScene(int v) { put("scene", v); }
    public static void ntSetChannelSDKInitial(boolean v) { put("channelSDKInitial", v); }
    public static void ntSetChannelSDKSignIn(boolean v) { put("channelSDKSignIn", v); }
    public static void ntSetChannelSDKPayment(boolean v) { put("channelSDKPayment", v); }
    public static void ntSetManualURL1(String v) { put("manualURL1", v); }
    public static void ntSetManualURL2(String v) { put("manualURL2", v); }

    public static synchronized void ntSetProp(String key, String value) {
        try {
            JSONObject prop = sDoc.optJSONObject("prop");
            if (prop == null) {
                prop = new JSONObject();
                sDoc.put("prop", prop);
            }
            prop.put(key, value);
        } catch (JSONException e) {
            Log.e(TAG, "ntSetProp " + key, e);
        }
    }

    public static void ntStart() {
        run(() -> {
            connect();
            head("serverListURL", "patchListURL", "patchURL");
        });
    }

    public static void ntManualHead() {
        run(() -> head("manualURL1", "manualURL2"));
    }

    public static void ntManualPing() {
        run(() -> put("ping", reach()));
    }

    public static void ntManualTrace() {
        run(() -> put("trace", new JSONArray().put(reach())));
    }

    private static void run(final Runnable probes) {
        new Thread(() -> {
            probes.run();
            upload();
        }, TAG).start();
    }

    private static synchronized String opt(String key) {
        return sDoc.optString(key);
    }

    private static void connect() {
        JSONObject result = new JSONObject();
        long start = System.currentTimeMillis();
        try (Socket socket = new Socket()) {
            result.put("target", opt("serverIP") + ":" + opt("serverPort"));
            socket.connect(new InetSocketAddress(opt("serverIP"), Integer.parseInt(opt("serverPort"))), TIMEOUT);
            result.put("success", true);
            result.put("time_ms", System.currentTimeMillis() - start);
        } catch (Exception e) {
            putQuietly(result, "success", false);
            putQuietly(result, "error", e.toString());
        }
        put("connect", result);
    }

    private static void head(String... urlKeys) {
        JSONArray results = new JSONArray();
        for (String key : urlKeys) {
            String url = opt(key);
            if (url.isEmpty()) {
                continue;
            }
            JSONObject result = new JSONObject();
            putQuietly(result, "url", url);
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(TIMEOUT);
                conn.setReadTimeout(TIMEOUT);
                conn.setRequestMethod("HEAD");
                result.put("status", conn.getResponseCode());
                conn.disconnect();
            } catch (Exception e) {
                putQuietly(result, "error", e.toString());
            }
            results.put(result);
        }
        put("head", results);
    }

    private static JSONObject reach() {
        JSONObject result = new JSONObject();
        putQuietly(result, "host", opt("serverIP"));
        long start = System.currentTimeMillis();
        try {
            result.put("reachable", InetAddress.getByName(opt("serverIP")).isReachable(TIMEOUT));
            result.put("time_ms", System.currentTimeMillis() - start);
        } catch (Exception e) {
            putQuietly(result, "reachable", false);
            putQuietly(result, "error", e.toString());
        }
        return result;
    }

    private static void putQuietly(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (JSONException ignored) {
        }
    }

    private static void upload() {
        String url = opt("uploadURL");
        if (url.isEmpty()) {
            Log.i(TAG, "no upload URL: " + document());
            return;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(document().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) > 0; ) {
                    answer.write(buf, 0, n);
                }
            }
            conn.disconnect();
            if (sListener != null) {
                sListener.onUploadID(answer.toString("UTF-8"));
            }
        } catch (Exception e) {
            Log.e(TAG, "upload failed", e);
        }
    }

    private static synchronized String document() {
        return sDoc.toString();
    }
}
