/*
 * Hides the Android navigation bar for a Cocos2dx activity by setting system UI visibility flags
 * on a given view or, failing that, on the Cocos2dx GL surface view. assistView is the entry
 * point: on API 14+ devices without a hardware menu key it builds an instance, whose constructor
 * applies the flags at once, and then calls hideNavigationBar to apply them again on the UI
 * thread. The flag set depends on API level and device model. On API 19+ the instance records that
 * the bar is hidden, and a listener, if attached, then forwards each system UI change to native
 * code.
 */
package com.netease.wjdld;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

@SuppressLint("NewApi")
public class VirtualKeyAdjust {
    private static final int SYSTEM_UI_FLAG_IMMERSIVE = 2048;
    private static final int SYSTEM_UI_FLAG_IMMERSIVE_STICKY = 4096;
    private static final int VERSION_CODES_JELLY_BEAN_MR2 = 18;
    private static final int VERSION_CODES_KITKAT = 19;
    /**
     * Set true only by the API 19+ branch of innerHideNavigationBar; the listener forwards changes
     * to native code only while it is true.
     */
    private boolean willHideNavBar = false;
    private String LOG_TAG = "";
    private int nParam = 0;
    private View mRootView = null;        // 有可能为null
    private Activity mAct = null;

    public VirtualKeyAdjust(Activity act, String strLOG_TAG, int nParam, View view, boolean willHideNavBar) {
        mAct = act;
        LOG_TAG = strLOG_TAG;
        mRootView = view; // 有可能为null
        // Reset before the first hide so that only the API 19+ branch below can turn forwarding
        // on.
        this.willHideNavBar = false;
        innerHideNavigationBar();
        // Without a view, changes are heard on the Cocos2dx GL surface view, whose flags were set.
        View rootView = (view != null) ? view : Cocos2dxGLSurfaceView.getInstance();
        // The listener is attached only when the caller passes 1, a view exists and the OS is API
        // 14+.
        if (nParam == 1 && rootView != null && checkNeedHideNavigationBarOS()) {
            rootView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(final int visibility) {
                    if (VirtualKeyAdjust.this.willHideNavBar) {
                        // The visibility value is captured as final and handed to
                        // CUtilsSupport.invokeUIInterfaceSafely rather than calling native code
                        // directly from the listener.
                        CUtilsSupport.invokeUIInterfaceSafely(new Runnable() {
                            @Override
                            public void run() {
                                nativeOnSystemUiVisibilityChange(visibility);
                            }
                        });
                    }
                }
            });
        }
    }

    @SuppressLint("NewApi")
    public static VirtualKeyAdjust assistView(Activity act, View view, String strLOG_TAG, int nParam) {
        VirtualKeyAdjust retVirtualKeyAdjust = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                ViewConfiguration config = ViewConfiguration.get(act);
                // only devices without a hardware menu key have a navigation bar to hide
                if (!config.hasPermanentMenuKey()) {
                    retVirtualKeyAdjust = new VirtualKeyAdjust(act, strLOG_TAG, nParam, view, false);
                    retVirtualKeyAdjust.hideNavigationBar();
                }
            }
        }
        catch(Throwable tmpe) {
            tmpe.printStackTrace();
        }
        return retVirtualKeyAdjust;
    }

    private boolean checkNeedHideNavigationBarOS() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * Returns 1 when there is no view to flag, 2 once flags have been set, and 3 otherwise, that
     * is below API 14 or when an exception stops it before the flags are set.
     */
    private int innerHideNavigationBar() {
        int ret = 3;
        try {
            // 评估是直接隐藏虚拟按键，还是需要先关联view在隐藏
            Log.d(LOG_TAG, "VirtualKeyAdjust innerHideNavigationBar invoked");
            View rootView = (mRootView != null) ? mRootView : Cocos2dxGLSurfaceView.getInstance();
            if (rootView != null) {
                if (checkNeedHideNavigationBarOS()) {
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        rootView.setSystemUiVisibility(1285);
                    }
                    else if (Build.VERSION.SDK_INT <= VERSION_CODES_JELLY_BEAN_MR2 ) { // 4.3
                        // Example: on API 17 a device whose manufacturer reads " Huawei "
                        // (trimmed, case ignored) with any model but the excluded one gets 1797;
                        // the same device on API 15 gets 1285 and on API 19 gets 5894.
                        boolean specialFullScreenFlag = (Build.MANUFACTURER.trim().equalsIgnoreCase("huawei") && !Build.MODEL.equalsIgnoreCase("HUAWEI MT1-U06")) || Build.MODEL.equalsIgnoreCase("Collpad8198T");
                        if (specialFullScreenFlag) {
                            rootView.setSystemUiVisibility(1797);
                        }
                        else{
                            rootView.setSystemUiVisibility(1285);
                        }
                    }
                    else { // KITKAT or higher
                        rootView.setSystemUiVisibility(5894);
                        willHideNavBar = true;
                    }
                    ret = 2;
                }
            } else {
                ret = 1;
            }
        }
        catch(Throwable ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns 1 without an activity; otherwise it only posts the work to the UI thread and returns
     * 3 at once, so the real result of innerHideNavigationBar is only logged.
     */
    public int hideNavigationBar() {
        if (null == mAct) {
            return 1;
        }
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int ret = innerHideNavigationBar();
                Log.d(LOG_TAG, "VirtualKeyAdjust hideNavigationBar " + ret);
            }
        });
        return 3;
    }

    /**
     * Implemented in the native library; it receives the raw visibility bits from the listener.
     */
    private static native void nativeOnSystemUiVisibilityChange(int visibility);
}
