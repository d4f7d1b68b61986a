/*
 * Plain stand-in for the ad SDK's event tracking: it sends nothing anywhere and only logs each
 * event the game tracks, with its parameters.
 */
package com.netease.advert;

import android.util.Log;

public class AdvSdkMethod {
    public static void trackEvent(String name, String para) {
        Log.i("AdvSdkMethod", "trackEvent " + name + " " + para);
    }
}
