/*
 * Small working replacement for the push client: a device id made once and kept across launches,
 * delivery switched on and off, and the sound and vibration flags. There is no push server here:
 * messages come in as the broadcasts that PushClientReceiver takes.
 */
package com.netease.pushclient;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class PushManager {
    private static final String TAG = "PushManager";
    private static SharedPreferences sPrefs;
    private static boolean sServiceOn = false;
    private static boolean sSound = true;
    private static boolean sVibrate = true;

    public interface PushManagerCallback {
        void onInitSuccess();

        void onInitFailed(String reason);
    }

    public static void init(Context context, PushManagerCallback callback) {
        if (context == null) {
            callback.onInitFailed("context is null");
            return;
        }
        sPrefs = context.getSharedPreferences("ngpush", Context.MODE_PRIVATE);
        if (sPrefs.getString("devid", null) == null) {
            String devId = UUID.randomUUID().toString().replace("-", "");
            sPrefs.edit().putString("devid", devId).commit();
            context.sendBroadcast(new Intent(PushClientReceiver.ACTION_NEW_DEVID)
                    .setPackage(context.getPackageName()).putExtra("devid", devId));
        }
        callback.onInitSuccess();
    }

    public static String getDevId() {
        return sPrefs == null ? "" : sPrefs.getString("devid", "");
    }

    public static void startService() {
        sServiceOn = true;
        Log.d(TAG, "startService");
    }

    public static void stopService() {
        sServiceOn = false;
        Log.d(TAG, "stopService");
    }

    static boolean isServiceOn() {
        return sServiceOn;
    }

    public static void enableSound(boolean on) {
        sSound = on;
    }

    public static void enableVibrate(boolean on) {
        sVibrate = on;
    }

    /**
     * This replacement asks for no permission, so no result is its own.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
