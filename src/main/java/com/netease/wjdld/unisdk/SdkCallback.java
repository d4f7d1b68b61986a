/*
 * Receives results from the SDK framework listeners and from AndroidFunctionManager and passes
 * each one to a native method of the game. One static instance is shared. getInstance, given the
 * activity, registers it everywhere, while the finish-init listener is handed out separately
 * through getFinishInitListener. Framework results are logged and posted with toGame to the
 * Cocos2d-x GL thread. The two AndroidFunctionManager results are delivered directly.
 */
package com.netease.wjdld.unisdk;

import android.content.Context;
import android.util.Log;

import com.netease.ntunisdk.base.OnExitListener;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OnLoginDoneListener;
import com.netease.ntunisdk.base.OnLogoutDoneListener;
import com.netease.ntunisdk.base.OnOrderCheckListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.wjdld.AppActivity;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * Hears every result of the UniSDK framework and of AndroidFunctionManager and hands it to native
 * code on the GL thread.
 */
public class SdkCallback implements OnFinishInitListener, OnLoginDoneListener, OnLogoutDoneListener,
        OnOrderCheckListener, OnExitListener, AndroidFunctionManager.ReqContactsCallback,
        AndroidFunctionManager.AddToGalleryCallback {
    private static final String TAG = "SdkCallback";
    private static SdkCallback sInstance;

    /**
     * These native entry points take only ints and strings, so orderCheckDone unpacks OrderInfo
     * into fields before calling.
     */
    private native static void nativeOnFinishInit(int code);
    private native static void nativeOnLoginDone(int code);
    private native static void nativeOnLogoutDone(int code);
    private native static void nativeOnOrderCheckDone(String productId, String orderId, int status, String errReason);
    private native static void nativeOnExitApp();
    private native static void nativeOnOpenExitViewFailed();
    private native static void nativeOnGetPasteString(String text);
    private native static void nativeOnLbsPermission(int granted);
    private native static void nativeOnContactPermission(int granted);
    private native static void nativeOnReqContactsDone(String json);
    private native static void nativeOnAddToGalleryDone(String path);

    /**
     * A call with an activity registers the one instance with the framework of that activity and
     * with AndroidFunctionManager; a call with null only returns it.
     */
    public static SdkCallback getInstance(Context context) {
        if (sInstance == null) {
            // The instance is created on the first call of either kind and kept afterwards, so
            // every registered listener is the same object.
            sInstance = new SdkCallback();
        }
        if (context != null) {
            SdkMgr.getInst().setLoginListener(sInstance);
            SdkMgr.getInst().setLogoutListener(sInstance);
            SdkMgr.getInst().setOrderListener(sInstance);
            SdkMgr.getInst().setExitListener(sInstance);
            // The cast requires an AppActivity. Any other Context throws ClassCastException here,
            // after the framework listeners have already been set.
            AndroidFunctionManager functions = AndroidFunctionManager.getInstance((AppActivity) context);
            functions.setReqContactsCallback(sInstance);
            functions.setAddToGalleryCallback(sInstance);
        }
        return sInstance;
    }

    /**
     * Gives this same object for use as the finish-init listener, which getInstance does not
     * register.
     */
    OnFinishInitListener getFinishInitListener() {
        return this;
    }

    private static void toGame(String what, Runnable r) {
        Log.i(TAG, what);
        // The log line is written at once on the calling thread, while the Runnable is only queued
        // and runs later.
        Cocos2dxGLSurfaceView.runOnGLThread(r);
    }

    @Override
    public void finishInit(final int code) {
        // The code parameter is final so the Runnable can capture it. Native code sees the value
        // from the moment of the callback.
        toGame("finishInit " + code, new Runnable() {
            @Override
            public void run() {
                nativeOnFinishInit(code);
            }
        });
    }

    @Override
    public void loginDone(final int code) {
        toGame("loginDone " + code, new Runnable() {
            @Override
            public void run() {
                nativeOnLoginDone(code);
            }
        });
    }

    @Override
    public void logoutDone(final int code) {
        toGame("logoutDone " + code, new Runnable() {
            @Override
            public void run() {
                nativeOnLogoutDone(code);
            }
        });
    }

    @Override
    public void orderCheckDone(final OrderInfo order) {
        toGame("orderCheckDone " + order, new Runnable() {
            @Override
            public void run() {
                // The getters run on the GL thread when the Runnable executes, not when the
                // framework calls back. They therefore read the order object as it is at that
                // later moment.
                nativeOnOrderCheckDone(order.getProductId(), order.getOrderId(),
                        order.getOrderStatus(), order.getOrderErrReason());
            }
        });
    }

    @Override
    public void exitApp() {
        toGame("exitApp", new Runnable() {
            @Override
            public void run() {
                nativeOnExitApp();
            }
        });
    }

    @Override
    public void onOpenExitViewFailed() {
        toGame("onOpenExitViewFailed", new Runnable() {
            @Override
            public void run() {
                nativeOnOpenExitViewFailed();
            }
        });
    }

    /**
     * This method and the two permission callbacks below are package-private. Only code in this
     * package can call them, and they are not listener methods.
     */
    void onGetPasteString(final String text) {
        toGame("onGetPasteString " + text, new Runnable() {
            @Override
            public void run() {
                nativeOnGetPasteString(text);
            }
        });
    }

    /**
     * granted is passed through as an int unchanged; the caller decides what its values mean.
     */
    void onLbsPermissionCallback(final int granted) {
        toGame("onLbsPermissionCallback " + granted, new Runnable() {
            @Override
            public void run() {
                nativeOnLbsPermission(granted);
            }
        });
    }

    void onContactPermissionCallback(final int granted) {
        toGame("onContactPermissionCallback " + granted, new Runnable() {
            @Override
            public void run() {
                nativeOnContactPermission(granted);
            }
        });
    }

    /**
     * AndroidFunctionManager already calls this on the GL thread.
     */
    @Override
    public void onReqContactsDone(String json) {
        Log.i(TAG, "onReqContactsDone " + json);
        nativeOnReqContactsDone(json);
    }

    /**
     * AndroidFunctionManager already calls this on the GL thread.
     */
    @Override
    public void onAddToGalleryDone(String path) {
        Log.i(TAG, "onAddToGalleryDone " + path);
        nativeOnAddToGalleryDone(path);
    }
}
