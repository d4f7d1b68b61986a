/*
 * Holds one static instance for the current activity and asks for the record-audio permission when
 * it is missing. The answer arrives later through onRequestPermissionsResult, which must be called
 * on this instance with the activity's results.
 */
package com.netease.wjdld.unisdk;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

/**
 * Asks for the microphone that voice rooms need, once per activity.
 */
public class MyNgVoiceMgr {
    private static final String TAG = "MyNgVoiceMgr";
    private static final int REQ_RECORD_AUDIO = 1101;
    private static MyNgVoiceMgr sInstance;

    public static void initNgVoiceMgr(Activity activity) {
        // Each call replaces the earlier instance, even when no request is made.
        sInstance = new MyNgVoiceMgr();
        // When the permission is already granted, no dialog is shown and no result callback
        // follows.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.RECORD_AUDIO}, REQ_RECORD_AUDIO);
        }
    }

    public static MyNgVoiceMgr getInstance() {
        return sInstance;
    }

    /**
     * After this, getInstance returns null until the next initNgVoiceMgr, so callers must check
     * for null.
     */
    public static void clear() {
        sInstance = null;
    }

    /**
     * Every permission result reaches this method; only the record-audio request is handled.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQ_RECORD_AUDIO) {
            return;
        }
        // An empty grantResults, which Android gives when the request is cancelled, counts as
        // denied.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        Log.i(TAG, "record audio " + (granted ? "granted" : "denied"));
    }
}
