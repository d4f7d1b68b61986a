/*
 * Forwards each activity lifecycle event, one to one, to the framework instance that init creates.
 * Every method except init and initSdk reads SdkMgr.getInst() without a check. init must therefore
 * have run with the current activity before any of them is called.
 */
package com.netease.wjdld.unisdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.netease.ntunisdk.base.SdkMgr;

/**
 * Static lifecycle bridge from AppActivity to the UniSDK framework.
 */
public class SdkManager {
    /**
     * Starts the framework with the activity, which creates the channel, and makes the callback
     * that hears every result. The channel of an earlier, recreated activity is exited first, so
     * that only one channel listens.
     */
    public static void init(Activity activity) {
        // On the first launch there is no instance yet, so this step is skipped.
        if (SdkMgr.getInst() != null) {
            SdkMgr.getInst().exit();
        }
        SdkMgr.init(activity);
        // This must follow SdkMgr.init, because getInstance sets its listeners on
        // SdkMgr.getInst(), which is now the new instance.
        SdkCallback.getInstance(activity);
    }

    public static void initSdk() {
        // Kept apart from init: the framework exists once init has run, while the SDK's own
        // initialisation runs in SdkMethod whenever this is called.
        SdkMethod.initSdk();
    }

    public static void onStart() {
        SdkMgr.getInst().handleOnStart();
    }

    public static void onRestart() {
        SdkMgr.getInst().handleOnRestart();
    }

    public static void onResume() {
        SdkMgr.getInst().handleOnResume();
    }

    public static void onPause() {
        SdkMgr.getInst().handleOnPause();
    }

    public static void onStop() {
        SdkMgr.getInst().handleOnStop();
    }

    /**
     * Tears the channel down on a real exit.
     */
    public static void onDestroy() {
        SdkMgr.getInst().exit();
    }

    public static void onBackPressed() {
        SdkMgr.getInst().handleOnBackPressed();
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
        SdkMgr.getInst().handleOnWindowFocusChanged(hasFocus);
    }

    public static void onNewIntent(Intent intent) {
        SdkMgr.getInst().handleOnNewIntent(intent);
    }

    public static void onSaveInstanceState(Bundle outState) {
        SdkMgr.getInst().handleOnSaveInstanceState(outState);
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        SdkMgr.getInst().handleOnConfigurationChanged(newConfig);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        SdkMgr.getInst().handleOnActivityResult(requestCode, resultCode, data);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every result is passed on, whatever its request code.
        SdkMgr.getInst().handleOnRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
