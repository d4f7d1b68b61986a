/*
 * Plain stand-in for the sign-in/payment framework's channel base class: one property map (role
 * info included), login state from LOGIN_STAT, the nt* calls run the channel's methods, results go
 * to the listeners that were set, and calls that a channel does not override only log.
 */
package com.netease.ntunisdk.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SdkBase {
    private static final String TAG = "UniSDK Base";
    private static int sOrderSeq = 0;

    protected Context myCtx;
    private final Map<String, String> props = new HashMap<String, String>();
    private OnLoginDoneListener loginListener;
    private OnLogoutDoneListener logoutListener;
    private OnOrderCheckListener orderListener;
    private OnExitListener exitListener;

    public SdkBase(Context ctx) {
        myCtx = ctx;
    }

    public abstract void init(OnFinishInitListener listener);
    public abstract void login();
    public abstract void logout();
    public abstract void checkOrder(OrderInfo order);
    public abstract boolean openExitView();
    public abstract void openManager();
    public abstract void upLoadUserInfo();
    public abstract String getChannel();
    public abstract String getSDKVersion();
    public abstract String getUniSDKVersion();
    public abstract Map<String, String> getJfPaylMap(OrderInfo orderInfo);

    public void setDebugMode(boolean v) {}
    public void exit() { log("exit"); }
    public String getLoginSession() { return getPropStr("SESSION"); }
    public String getLoginUid() { return getPropStr("UIN"); }

    // properties
    public void setPropStr(String key, String value) { props.put(key, value); }
    public String getPropStr(String key) { String v = props.get(key); return v == null ? "" : v; }
    public void setPropInt(String key, int value) { props.put(key, String.valueOf(value)); }
    public int getPropInt(String key, int def) {
        try {
            return Integer.parseInt(props.get(key));
        } catch (NumberFormatException e) {
            return def;
        }
    }
    public String getUserInfo(String key) { return getPropStr(key); }
    public boolean hasFeature(String feature) { return getPropInt(feature, 0) == 1; }
    public boolean hasLogin() { return getPropInt("LOGIN_STAT", 0) == 1; }
    public void resetCommonProp() { props.remove("UIN"); props.remove("SESSION"); props.remove("LOGIN_STAT"); }
    public int getAuthType() { return getPropInt("AUTH_TYPE", 0); }
    public String getAuthTypeName() { return getChannel(); }
    public String getPlatform() { return "android"; }
    public boolean ntHasPlatform(String platform) { return getPlatform().equals(platform); }
    public String getSDKVersion(String channel) { return getChannel().equals(channel) ? getSDKVersion() : ""; }

    // listeners and results
    public void setLoginListener(OnLoginDoneListener l) { loginListener = l; }
    public void setLogoutListener(OnLogoutDoneListener l) { logoutListener = l; }
    public void setOrderListener(OnOrderCheckListener l) { orderListener = l; }
    public void setExitListener(OnExitListener l) { exitListener = l; }
    protected void loginDone(int code) { if (loginListener != null) loginListener.loginDone(code); }
    protected void logoutDone(int code) { if (logoutListener != null) logoutListener.logoutDone(code); }
    protected void checkOrderDone(OrderInfo order) { if (orderListener != null) orderListener.orderCheckDone(order); }
    protected void exitDone() { if (exitListener != null) exitListener.exitApp(); }
    protected void openExitViewFailed() { if (exitListener != null) exitListener.onOpenExitViewFailed(); }

    // the game's calls, run through the channel
    public void ntInit(OnFinishInitListener listener) { init(listener); }
    public void ntLogin() { login(); }
    public void ntLogout() { logout(); }
    public void ntOpenManager() { openManager(); }
    public void ntOpenExitView() { openExitView(); }
    public void ntUpLoadUserInfo() { upLoadUserInfo(); }
    public void ntCheckOrder(OrderInfo order) {
        // the game's server would make the order id; here it is numbered in order
        if (order.getOrderId().isEmpty()) {
            order.setOrderId("order" + (++sOrderSeq));
        }
        checkOrder(order);
    }

    // calls that the channel does not override: logged only
    public void ntSwitchAccount() { log("ntSwitchAccount"); }
    public void ntGetAnnouncementInfo() { log("ntGetAnnouncementInfo"); }
    public void ntGuestBind() { log("ntGuestBind"); }
    public void ntGameLoginSuccess() { log("ntGameLoginSuccess"); }
    public void DRPF(String json) { log("DRPF", json); }
    public void ntCreateQRCode(String content, int width, int height, String path) { log("ntCreateQRCode", content, width, height, path); }
    public void ntScannerQRCode(String extra) { log("ntScannerQRCode", extra); }
    public void ntPresentQRCodeScanner(String tag, int requestCode) { log("ntPresentQRCodeScanner", tag, requestCode); }
    public void ntConsume(OrderInfo order) { log("ntConsume", order); }
    public void ntShowCompactView(boolean show) { log("ntShowCompactView", show); }
    public void ntOpenWebView(String url) { log("ntOpenWebView", url); }
    public void ntIsDarenUpdated() { log("ntIsDarenUpdated"); }
    public void ntSetFloatBtnVisible(boolean visible) { log("ntSetFloatBtnVisible", visible); }
    public void ntExtendFunc(String json) { log("ntExtendFunc", json); }
    public void ntUpdateAchievement(String id, int step) { log("ntUpdateAchievement", id, step); }
    public void ntDisplayAchievement() { log("ntDisplayAchievement"); }
    public void ntUpdateRank(String id, double score) { log("ntUpdateRank", id, score); }
    public void ntAntiAddiction(String session) { log("ntAntiAddiction", session); }
    public void ntQuerySkuDetails(String type, List<String> ids) { log("ntQuerySkuDetails", type, ids); }
    public void ntShare(ShareInfo info) { log("ntShare", info); }

    // the activity's lifecycle
    public void handleOnStart() { log("handleOnStart"); }
    public void handleOnRestart() { log("handleOnRestart"); }
    public void handleOnResume() { log("handleOnResume"); }
    public void handleOnPause() { log("handleOnPause"); }
    public void handleOnStop() { log("handleOnStop"); }
    public void handleOnBackPressed() { log("handleOnBackPressed"); }
    public void handleOnWindowFocusChanged(boolean hasFocus) { log("handleOnWindowFocusChanged", hasFocus); }
    public void handleOnNewIntent(Intent intent) { log("handleOnNewIntent", intent); }
    public void handleOnSaveInstanceState(Bundle outState) { log("handleOnSaveInstanceState", outState); }
    public void handleOnConfigurationChanged(Configuration config) { log("handleOnConfigurationChanged", config); }
    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) { log("handleOnActivityResult", requestCode, resultCode, data); }
    public void handleOnRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        log("handleOnRequestPermissionsResult", requestCode, Arrays.toString(permissions), Arrays.toString(results));
    }

    private static void log(String call, Object... args) {
        UniSdkUtils.d(TAG, call + Arrays.toString(args));
    }
}
