/*
 * Plain stand-in for the sign-in/payment framework's entry point: it makes the channel named
 * com.netease.ntunisdk.SdkUC for the activity and hands it out.
 */
package com.netease.ntunisdk.base;

import android.content.Context;

public class SdkMgr {
    private static final String CHANNEL_CLASS = "com.netease.ntunisdk.SdkUC";
    private static SdkBase sInst;
    private static final Downloader sDLInst = new Downloader();

    public static void init(Context ctx) {
        try {
            sInst = (SdkBase) Class.forName(CHANNEL_CLASS).getConstructor(Context.class).newInstance(ctx);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no channel " + CHANNEL_CLASS, e);
        }
    }

    public static SdkBase getInst() {
        return sInst;
    }

    public static Downloader getDLInst() {
        return sDLInst;
    }

    /** The framework's downloader: here it only logs what it is asked to do. */
    public static class Downloader {
        public void extendFunc(String json) {
            UniSdkUtils.d("UniSDK Downloader", "extendFunc:" + json);
        }
    }
}
