/*
 * Watches Android connectivity broadcasts and tells native code when the active network is
 * connected. One lazily created receiver instance is shared: start and stop fetch the Cocos2dx
 * context and post registration or unregistration of that same instance to the UI thread, so an
 * unregister targets the object that was registered. onReceive queries ConnectivityManager for the
 * active network and calls the native hook through CUtilsSupport.invokeUIInterfaceSafely only when
 * it is connected; losing the network produces a log line and no callback. Exceptions in each path
 * are caught, logged and passed to CUtilsSupport.informLuaCatchJavaException.
 */
package com.netease.wjdld;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;

public class XyqConnectivityReceiver extends BroadcastReceiver {
    /**
     * Shared by register and unregister, since unregisterReceiver must be given the same object
     * that was registered.
     */
    private static XyqConnectivityReceiver inst = null;

    /**
     * Private so that getInstance is the only way to obtain a receiver.
     */
    private XyqConnectivityReceiver() {
    }

    /**
     * Creates the instance on the first call and returns that same one on every later call.
     */
    public static XyqConnectivityReceiver getInstance() {
        if (inst == null) {
            inst = new XyqConnectivityReceiver();
        }
        return inst;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Log.d("XyqConnectivityReceiver", "XyqConnectivityReceiver.onReceive()...");
            String action = intent.getAction();
            Log.d("XyqConnectivityReceiver", "action=" + action);
            ConnectivityManager conMan = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            // Null when no network is active; a network that exists but is not connected, such as
            // one still connecting, is logged but triggers no callback.
            NetworkInfo info = conMan.getActiveNetworkInfo();

            if (info != null) {
                Log.d("XyqConnectivityReceiver",
                        "Network Type  = " + info.getTypeName());
                Log.d("XyqConnectivityReceiver",
                        "Network State = " + info.getState());

                if (info.isConnected()) {
                    Log.i("XyqConnectivityReceiver", "Network connected");
                    CUtilsSupport.invokeUIInterfaceSafely(new Runnable() {
                        @Override
                        public void run() {
                            nativeConnectivityStateConnected();
                        }
                    });
                }
            } else {
                Log.e("XyqConnectivityReceiver", "Network unavailable");
            }

        } catch (Throwable ex) {
            // Any failure here is logged and reported to Lua instead of escaping the broadcast
            // callback.
            Log.d("XyqConnectivityReceiver", "XyqConnectivityReceiver onReceive error!");
            ex.printStackTrace();
            CUtilsSupport.informLuaCatchJavaException("XyqConnectivityReceiver onReceive error:" + ex.toString());
        }
    }

    private static void registerConnectivityReceiver(final Context ctx) {
        try {
            Log.d("XyqConnectivityReceiver", "registerConnectivityReceiver()...");
            IntentFilter intent = new IntentFilter();
            intent.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // Only CONNECTIVITY_ACTION is in the filter, so onReceive sees no other action.
            ctx.registerReceiver(XyqConnectivityReceiver.getInstance(), intent);
        } catch (Throwable ex) {
            Log.d("XyqConnectivityReceiver", "XyqConnectivityReceiver registerConnectivityReceiver error!");
            ex.printStackTrace();
            CUtilsSupport.informLuaCatchJavaException("XyqConnectivityReceiver registerConnectivityReceiver error:" + ex.toString());
        }
    }

    private static void unregisterConnectivityReceiver(final Context ctx) {
        try {
            Log.d("XyqConnectivityReceiver", "unregisterConnectivityReceiver()...");
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, for example when stop runs without a prior start; that lands in the
            // catch below and is reported to Lua.
            ctx.unregisterReceiver(XyqConnectivityReceiver.getInstance());
        } catch (Throwable ex) {
            Log.d("XyqConnectivityReceiver", "XyqConnectivityReceiver unregisterConnectivityReceiver error!");
            ex.printStackTrace();
            CUtilsSupport.informLuaCatchJavaException("XyqConnectivityReceiver unregisterConnectivityReceiver error:" + ex.toString());
        }
    }

    public static void start(){
        // Returns early with a log when Cocos2dx has no context yet; otherwise the context is cast
        // to Activity, so it must be one.
        final Context ctx = Cocos2dxActivity.getContext();
        if (ctx == null){
            Log.e("XyqConnectivityReceiver", "start terminated cuz context is null");
            return;
        }
        ((Activity)Cocos2dxActivity.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                registerConnectivityReceiver(ctx);
            }
        });
    }

    /**
     * Mirror of start: same null check and cast, but posts unregistration of the shared instance
     * to the UI thread.
     */
    public static void stop(){
        final Context ctx = Cocos2dxActivity.getContext();
        if (ctx == null){
            Log.e("XyqConnectivityReceiver","stop terminated cuz context is null");
            return;
        }
        ((Activity)Cocos2dxActivity.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                unregisterConnectivityReceiver(ctx);
            }
        });
    }
    /**
     * Called once per broadcast that finds a connected active network, so it can fire more than
     * once while the device stays online.
     */
    private static native void nativeConnectivityStateConnected();
}
