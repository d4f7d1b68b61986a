/*
 * Small working replacement for the crash reporter: on an uncaught exception it makes a crash id,
 * runs the callback, posts a report built from the default entity with the stack trace as a file,
 * then hands the crash on to the handler that was there before.
 */
package com.netease.androidcrashhandler;

import android.content.Context;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.UUID;

public class AndroidCrashHandler {
    private static final String TAG = "AndroidCrashHandler";
    private static final AndroidCrashHandler sInstance = new AndroidCrashHandler();
    private final MyNetworkUtils networkUtils = new MyNetworkUtils();
    private MyCrashCallBack callBack;
    private String crashIdentity = "";
    private Thread.UncaughtExceptionHandler installed;

    public static AndroidCrashHandler getInstance() {
        return sInstance;
    }

    public MyNetworkUtils getNetworkUtils() {
        return networkUtils;
    }

    public void setCallBack(MyCrashCallBack callBack) {
        this.callBack = callBack;
    }

    public String getCrashIdentity() {
        return crashIdentity;
    }

    public void setEngineVersion(String version) {
        networkUtils.getDefaultPostEntity().setParam("engine_version", version);
    }

    public void setResVersion(String version) {
        networkUtils.getDefaultPostEntity().setParam("res_version", version);
    }

    /** Installs the handler in front of the one there now, unless it is there already. */
    public synchronized void startCrashHandle(Context context) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        if (previous != null && previous == installed) {
            return;
        }
        installed = (thread, ex) -> {
            report(ex);
            if (previous != null) {
                previous.uncaughtException(thread, ex);
            }
        };
        Thread.setDefaultUncaughtExceptionHandler(installed);
    }

    private void report(Throwable ex) {
        crashIdentity = UUID.randomUUID().toString();
        try {
            if (callBack != null) {
                callBack.crashCallBack();
            }
        } catch (Throwable e) {
            Log.w(TAG, "crash callback failed: " + e);
        }
        StringWriter trace = new StringWriter();
        ex.printStackTrace(new PrintWriter(trace));
        MyPostEntity entity = new MyPostEntity(networkUtils.getDefaultPostEntity());
        entity.setParam("identify", crashIdentity);
        entity.setParam("error_type", "JAVA_CRASH");
        entity.setFile(trace.toString(), crashIdentity + ".trace", "text/plain");
        networkUtils.post(entity);
    }
}
