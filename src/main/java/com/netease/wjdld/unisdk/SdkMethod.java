/*
 * Exposes static entry points that forward game-side calls to the SdkMgr singleton, the
 * unisdkdctool configuration calls and EnvManager, mostly as one-line passthroughs. initSdk must
 * run first: it starts SdkMgr and caches the app's targetSdkVersion, which checkPermission reads.
 * Several calls return nothing useful directly and instead report results through SdkCallback,
 * such as clipboard text and location or contacts permission as 1 or 0. Clipboard, download and
 * EnvManager initialisation work is posted to the UI thread of the Activity from
 * AppActivity.getContext(), so those methods return before that work runs.
 */
package com.netease.wjdld.unisdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.text.ClipboardManager;
import android.util.Log;

import com.netease.environment.EnvManager;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.ShareInfo;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.unisdk.dctool.unisdkdctool;
import com.netease.wjdld.AppActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkMethod {
	private static final String TAG = "SdkMethod";
	/**
	 * Request code handed to ActivityCompat.requestPermissions; the Activity's permission-result
	 * callback receives this same value.
	 */
	private static final int REQ_PERMISSION_CODE = 1001;
	/**
	 * Passed to ntPresentQRCodeScanner twice, once as its decimal string and once as the int.
	 */
	private static final int REQ_PRESENT_QRCODE = 1002;
	private static final int REQ_SCAN_QRCODE = 1003;
	/**
	 * Stays 0 until initSdk reads the package info; while it is 0, checkPermission on API 23+
	 * takes the PermissionChecker branch.
	 */
	private static int sTargetSdkVersion = 0;

	public void init() {
	}
	static void initSdk()
	{
    	// The startup property is set before ntInit, so its value is already in place when
    	// initialisation begins.
    	SdkMgr.getInst().setPropInt("CLEAR_FOCUS_WHEN_STARTUP",shouldInterposeStartup() ? 1 : 0);
    	SdkMgr.getInst().ntInit(SdkCallback.getInstance(null).getFinishInitListener());
        try {
			// If the own package cannot be found, the stack trace is printed and sTargetSdkVersion
			// keeps its previous value.
			PackageInfo info = AppActivity.getContext().getPackageManager().getPackageInfo(AppActivity.getContext().getPackageName(), 0);
			sTargetSdkVersion = info.applicationInfo.targetSdkVersion;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
    private static boolean shouldInterposeStartup() {
		// True only for one fixed manufacturer name (compared ignoring case and surrounding
		// spaces) on API 23 or later, since LOLLIPOP_MR1 is 22.
		return Build.MANUFACTURER.trim().equalsIgnoreCase("huawei") && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
	}

	public static void setPropStr(String Key, String Va) {
		SdkMgr.getInst().setPropStr(Key, Va);
	}

	public static void setPropInt(String Key, int val) {
		SdkMgr.getInst().setPropInt(Key, val);
	}

	public static String getPropStr(String Key) {
		return SdkMgr.getInst().getPropStr(Key);
	}

	public static int getPropInt(String Key, int nDefault) {
		return SdkMgr.getInst().getPropInt(Key, nDefault);
	}

	public static boolean hasFeature(String feature) {
		return SdkMgr.getInst().hasFeature(feature);
	}

	public static boolean hasPlatform(String platform) {
		return SdkMgr.getInst().ntHasPlatform(platform);
	}

	public static boolean isLogined() {
		return SdkMgr.getInst().hasLogin();
	}

	public static int getAuthType() {
		return SdkMgr.getInst().getAuthType();
	}

	public static String getAuthTypeName() {
		return SdkMgr.getInst().getAuthTypeName();
	}

	public static void login() {
		SdkMgr.getInst().ntLogin();
	}

	public static void getAnnouncementInfo() {
		SdkMgr.getInst().ntGetAnnouncementInfo();
	}

	public static void switchAccount() {
		SdkMgr.getInst().ntSwitchAccount();
	}

	public static void openManager() {
		SdkMgr.getInst().ntOpenManager();
	}

	public static void logout() {
		SdkMgr.getInst().ntLogout();
	}

	public static void guestBind() {
		SdkMgr.getInst().ntGuestBind();
	}

	public static void gameLoginSuccess() {
		SdkMgr.getInst().ntGameLoginSuccess();
	}

	public static void upLoadUserInfo() {
		SdkMgr.getInst().ntUpLoadUserInfo();
	}

	public static void drpf(String jsonStr) {
		SdkMgr.getInst().DRPF(jsonStr);
	}

	public static void createQRCode(String content, int width, int height,
			String path) {
		SdkMgr.getInst().ntCreateQRCode(content, width, height, path);
	}

	public static void scanQRCode() {
		SdkMgr.getInst().ntScannerQRCode(null);
	}

	public static void trackEvent(String name, String para) {
		try {
			// Loaded by reflection so this class compiles and runs without the advert class; when
			// it is absent, the exception is logged as a warning and the event is dropped.
			Class<?> clz = Class
					.forName("com.netease.advert.AdvSdkMethod");
			java.lang.reflect.Method m = clz.getMethod("trackEvent",
					String.class, String.class);
			// A null receiver works because trackEvent is looked up as a static method.
			m.invoke(null, name, para);
		} catch (Exception e) {

			Log.w("trackEvent", e);
		}

	}

	public static void pay(String productID) {

		// The order carries only the product id; ntCheckOrder is handed this partial OrderInfo to
		// start the purchase.
		OrderInfo info = new OrderInfo(productID);
		SdkMgr.getInst().ntCheckOrder(info);
	}
	public static void consumeOrder(String productID, String orderID) {

		// Consumption needs both ids, so the order id from the earlier purchase is attached before
		// ntConsume.
		OrderInfo info = new OrderInfo(productID);
		info.setOrderId(orderID);
		SdkMgr.getInst().ntConsume(info);
	}

	public static String getChannel() {
		return SdkMgr.getInst().getChannel();
	}

	public static String getSdkVersion() {
		// The version is looked up for the current channel, so it depends on whatever getChannel
		// returns at call time.
		return SdkMgr.getInst().getSDKVersion(getChannel());
	}

	public static String getPlatform() {
		return SdkMgr.getInst().getPlatform();
	}

	public static void showProtocol(boolean istrue) {
		SdkMgr.getInst().ntShowCompactView(istrue);
	}

	public static void openWebView(String WebViewUrl) {
		SdkMgr.getInst().ntOpenWebView(WebViewUrl);
	}

	public static void openExitView() {
		// Without the exit-view feature nothing happens, so callers get no exit view and no
		// callback from this path.
		if (SdkMgr.getInst().hasFeature("FEATURE_EXIT_VIEW"))
		{
			SdkMgr.getInst().ntOpenExitView();
		}
	}

	public static void isDarenUpdated() {
		SdkMgr.getInst().ntIsDarenUpdated();
	}

	public static void presentQRCodeScanner() {
		SdkMgr.getInst().ntPresentQRCodeScanner(String.valueOf(REQ_PRESENT_QRCODE), REQ_PRESENT_QRCODE);
	}
	
	public static void setFloatBtnVisible(boolean visible) {
		SdkMgr.getInst().ntSetFloatBtnVisible(visible);
	}
	
	public static boolean checkPermission(String permission){
		boolean result = false;
		// Below API 23 permissions are granted at install time, so every permission counts as
		// granted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if(sTargetSdkVersion >= Build.VERSION_CODES.M)
			{
				// Apps targeting API 23+ use the normal runtime check; older targets go through
				// PermissionChecker, which also accounts for app-op state.
				result = ContextCompat.checkSelfPermission(AppActivity.getContext(), permission) == PackageManager.PERMISSION_GRANTED;
			}
			else
			{
				result = PermissionChecker.checkSelfPermission(AppActivity.getContext(), permission) == PermissionChecker.PERMISSION_GRANTED;
			}
		}
		else
		{
			result = true;
		}
		return result;
	}
	
	public static void requestPermission(String permission){
		String[] permissions = {permission};
		// The context is cast to Activity, so this needs AppActivity.getContext() to return an
		// Activity; the outcome arrives asynchronously with REQ_PERMISSION_CODE.
		ActivityCompat.requestPermissions((Activity) AppActivity.getContext(), permissions, REQ_PERMISSION_CODE);
	}

	public static void extendFunc(String param)	{
		SdkMgr.getInst().ntExtendFunc(param);
	}
	public static void updateAchievement(String achievementId,int step) {
		SdkMgr.getInst().ntUpdateAchievement(achievementId,step);
	}
	
	public static void displayAchievement() {
		SdkMgr.getInst().ntDisplayAchievement();
	}
	
	public static void updateRank(String rankId,double score) {
		SdkMgr.getInst().ntUpdateRank(rankId,score);
	}
	
	public static void antiAddiction() {
		// Forwards the session string previously stored under the SESSION property, or whatever
		// SdkMgr returns if none was set.
		SdkMgr.getInst().ntAntiAddiction(SdkMethod.getPropStr("SESSION"));
	}
	
	public static void querySku(String productsStr) {
		try {
			// Example: '["gem_1","gem_2"]' becomes the list [gem_1, gem_2], queried as in-app
			// products; malformed JSON is logged as a warning and no query is made.
			JSONArray pids = new JSONArray(productsStr);
			List<String> list = new LinkedList<String>();
			for (int i = 0; i != pids.length(); i++) {
				list.add(pids.optString(i));
			}
			SdkMgr.getInst().ntQuerySkuDetails("inapp", list);
		} catch (Exception e) {
			UniSdkUtils.w(TAG, e.getMessage());
		}
	}
	
	public static void readContacts() {
		AndroidFunctionManager.getInstance((AppActivity)AppActivity.getContext()).requestContacts();
	}
	
	public static void addToGallery(String srcPath) {
		AndroidFunctionManager.getInstance((AppActivity)AppActivity.getContext()).addToGallery(srcPath);
	}
	
	public static void pasteString(final String content) {
		((Activity) AppActivity.getContext()).runOnUiThread(new Runnable() {
			@SuppressWarnings("deprecation")
			public void run() {
				ClipboardManager cm = (ClipboardManager) AppActivity.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setText(content);
			}
		});
	}
	
	public static void pasteImage(String srcPath) {
	}
	
	public static String getPasteString() {
		((Activity) AppActivity.getContext()).runOnUiThread(new Runnable() {
			@SuppressWarnings("deprecation")
			public void run() {
				ClipboardManager cm = (ClipboardManager) AppActivity.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
				// an empty clipboard yields null
				CharSequence clip = cm.getText();
				String text = clip == null ? "" : clip.toString();
				Log.d("cocos2dx", "getPasteString ret = "+text);
				SdkCallback.getInstance(null).onGetPasteString(text);
			}
		});
		
		// Always returns an empty string immediately; callers must wait for the callback instead
		// of using this value.
		return "";
	}
	
	public static void hasLbsPermission() {
		// Either coarse or fine location is enough; the result goes to SdkCallback as 1 or 0 and
		// nothing is returned.
		boolean canDoLbs = checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
			 || checkPermission(Manifest.permission.ACCESS_FINE_LOCATION);
		SdkCallback.getInstance(null).onLbsPermissionCallback(canDoLbs ? 1 : 0);
	}
	
	public static void hasContactsPermission() {		
		boolean canRead = checkPermission(Manifest.permission.READ_CONTACTS);
		SdkCallback.getInstance(null).onContactPermissionCallback(canRead ? 1 : 0);
	}
	
	public static void unisdkdctool_setConfig(String strJson) {
		// The reset runs before parsing, so it happens even when strJson is not valid JSON.
		unisdkdctool.ntResetDocument();
		try {
			JSONObject json = new JSONObject(strJson);
			
			// optString and optInt give an empty string or 0 for missing keys, so every one of
			// these setters is always called.
			String ntSetProduct = json.optString("ntSetProduct");
			String ntSetGroupId = json.optString("ntSetGroupId");
			String ntSetChannelName = json.optString("ntSetChannelName");
			String ntSetUserName = json.optString("ntSetUserName");
			String ntSetUserId = json.optString("ntSetUserId");
			String ntSetDeviceId = json.optString("ntSetDeviceId");
			String ntSetServerName = json.optString("ntSetServerName");
			String ntSetServerIP = json.optString("ntSetServerIP");
			Log.d("wjdld", "ntSetServerIP " + ntSetServerIP);
			
			int ntSetServerPort = json.optInt("ntSetServerPort");
			String ntSetPatchListURL = json.optString("ntSetPatchListURL");
			String ntSetPatchURL = json.optString("ntSetPatchURL");
			String ntSetServerListURL = json.optString("ntSetServerListURL");
			
			unisdkdctool.ntSetProduct(ntSetProduct);
			unisdkdctool.ntSetGroupId(ntSetGroupId);
			unisdkdctool.ntSetChannelName(ntSetChannelName);
			if(json.has("ntSetRegion")) {
				// Keys guarded by has() are read with getInt, getBoolean or getString, which throw
				// JSONException on a wrong type; the catch then skips every later step while
				// earlier setters stay applied.
				int ntSetRegion = json.getInt("ntSetRegion");
                unisdkdctool.ntSetRegion(ntSetRegion);
			}
			// Logging is forced off first and only turned on when the JSON explicitly carries
			// ntSetLogOpen.
			unisdkdctool.ntSetLogOpen(false);
			if(json.has("ntSetLogOpen")) {
				boolean ntSetLogOpen = json.getBoolean("ntSetLogOpen");
	            unisdkdctool.ntSetLogOpen(ntSetLogOpen);
			}
			unisdkdctool.ntSetUserName(ntSetUserName);
			unisdkdctool.ntSetUserId(ntSetUserId);
			unisdkdctool.ntSetDeviceId(ntSetDeviceId);
			unisdkdctool.ntSetServerName(ntSetServerName);
			unisdkdctool.ntSetServerIP(ntSetServerIP);
			unisdkdctool.ntSetServerPort(ntSetServerPort);
			unisdkdctool.ntSetServerListURL(ntSetServerListURL);
			unisdkdctool.ntSetPatchListURL(ntSetPatchListURL);
			unisdkdctool.ntSetPatchURL(ntSetPatchURL);
			
			if(json.has("ntSetUploadURL")) {
				unisdkdctool.ntSetUploadURL(json.getString("ntSetUploadURL"));
			}
			if(json.has("ntSetProp")) {
				// Each key of the nested object is forwarded as one property pair.
				JSONObject extraJson = (JSONObject) json.get("ntSetProp");
				Iterator<String> it  = extraJson.keys();
				while(it.hasNext()) {
					String key = it.next();
					String value = extraJson.getString(key);
					unisdkdctool.ntSetProp(key, value);
				}
			}
			
			String ntSetStartType = json.optString("ntSetStartType");
			int ntSetScene = json.optInt("ntSetScene");
			unisdkdctool.ntSetStartType(ntSetStartType);
			unisdkdctool.ntSetScene(ntSetScene);
			
			if(json.has("ntSetChannelSDKInitial")) {
				boolean ntSetChannelSDKInitial = json.getBoolean("ntSetChannelSDKInitial");
				unisdkdctool.ntSetChannelSDKInitial(ntSetChannelSDKInitial);
			}
			if(json.has("ntSetChannelSDKSignIn")) {
				boolean ntSetChannelSDKSignIn = json.getBoolean("ntSetChannelSDKSignIn");
				unisdkdctool.ntSetChannelSDKSignIn(ntSetChannelSDKSignIn);
			}
			if(json.has("ntSetChannelSDKPayment")) {
				boolean ntSetChannelSDKPayment = json.getBoolean("ntSetChannelSDKPayment");
				unisdkdctool.ntSetChannelSDKPayment(ntSetChannelSDKPayment);
			}
			if(json.has("ntSetManualURL1")) {
				String ntSetManualURL1 = json.getString("ntSetManualURL1");
				unisdkdctool.ntSetManualURL1(ntSetManualURL1);
			}
			if(json.has("ntSetManualURL2")) {
				String ntSetManualURL2 = json.getString("ntSetManualURL2");
				unisdkdctool.ntSetManualURL2(ntSetManualURL2);
			}
			if(json.has("ntSetManualURL2")) {
				String ntSetManualURL2 = json.getString("ntSetManualURL2");
				unisdkdctool.ntSetManualURL2(ntSetManualURL2);
			}
			
			// Only the presence of these keys matters, not their values, and at most one action
			// runs, in this priority order.
			if(json.has("ntStart")) {
				unisdkdctool.ntStart();
			} else if(json.has("ntManualHead")) {
				unisdkdctool.ntManualHead();
			} else if(json.has("ntManualPing")) {
				unisdkdctool.ntManualPing();
			} else if(json.has("ntManualTrace")) {
				unisdkdctool.ntManualTrace();
			}	
			
        } catch (JSONException e) {
            e.printStackTrace();
        }
		
	}
	
	 public static void doShare(String support,String share_title,String share_text,String share_link,String share_photo,String share_thumb)
	 {
		Log.d("Lua_Java : ", "doShare : "  + support + " " + share_title + " " + share_text + " " + share_link + " " + share_photo + " " + share_thumb);		
		// Each supported channel name maps to a fixed numeric channel code; any other name is
		// logged and the method returns without sharing.
		int channel = 0;
		if(support.equals("WEIBO"))
		{
			channel = 100;
		}
		else if(support.equals("WEIXIN_FRIEND"))
		{
			channel = 101;
		}
		else if(support.equals("WEIXIN_TIMELINE"))
		{
			channel = 102;
		}
		else if(support.equals("YIXIN_FRIEND"))
		{
			channel = 103;
		}
		else if(support.equals("YIXIN_TIMELINE"))
		{
			channel = 104;
		}
		else if(support.equals("QQ"))
		{
			channel = 105;
		}
		else if(support.equals("QQ_ZONE"))
		{
			channel = 106;
		}
		else if(support.equals("FACEBOOK"))
		{
			channel = 108;
		}
		else if(support.equals("TWITTER"))
		{
			channel = 111;
		}
		else
		{
			Log.d("Lua_Java : ", "Lua_DoShare : Invalid share platform");
			return;
		}
		Log.d("cocossdkmethod", "doShare " + support + share_link + share_photo);
		ShareInfo info = new ShareInfo();
		info.setShareChannel(channel);
		// All share_* arguments must be non-null because length() is called on them; empty strings
		// simply leave that field unset.
		if(share_title.length() >0)
			info.setTitle(share_title);
		if(share_text.length() >0)
		{
			info.setText(share_text);
			info.setDesc(share_text);
		}
		if(share_link.length() >0)
			info.setLink(share_link);
		if(share_photo.length() >0)
		{	
			// A value starting with "http" is passed through as a URL; anything else is treated as
			// a local file path.
			if(share_photo.startsWith("http")) //url
			{
				info.setImage(share_photo);
			}
			else if (support.equals("QQ") || support.equals("QQ_ZONE")) //path
			{
				// For these two channels the local file is copied into app storage and its new
				// path is used; a failed copy yields null here.
				info.setImage(copyImage(AppActivity.getContext(), share_photo));
			}
			else
			{
				// Other channels receive the decoded bitmap; if decoding fails no image is
				// attached.
				Bitmap bmp = GetBitmapFromPath(share_photo);
				if(bmp != null)
				{
					info.setShareBitmap(bmp);
				}
			}
		}
		if(share_thumb.length() >0)
		{			
			if(support.equals("QQ") || support.equals("QQ_ZONE"))
			{
				// For these two channels the thumbnail also goes through setImage, so when a photo
				// was given too, the image field ends up holding the thumbnail path.
				info.setImage(copyImage(AppActivity.getContext(), share_thumb));
			}
			else
			{
				Bitmap bmp = GetBitmapFromPath(share_thumb);
				if(bmp != null)
				{
					info.setShareThumb(bmp);
				}
			}
		}	
		SdkMgr.getInst().ntShare(info);
	}
	 private static String copyImage( Context context, String srcImagePath )
	    {

	        File srcFile = new File(srcImagePath);
	        // The copy keeps the source file name inside the app's external files directory.
	        File destFile = new File(context.getExternalFilesDir(null), srcFile.getName());
	        boolean success = AndroidFunctionManager.copy(srcFile, destFile);
	        return success ? destFile.getPath() : null;
	    }

	public static Bitmap GetBitmapFromPath(String path)
	{

        Bitmap bmp = null;
        try {
        	File file = new File(path);	
        	 // A missing file raises FileNotFoundException, an IOException, so the method returns
        	 // null; an undecodable file also gives null from decodeStream.
        	 InputStream is = new FileInputStream(file);
        	 bmp = BitmapFactory.decodeStream(is);	 
 	 	 	is.close();		
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmp;
       
	}
	public static void downloadExtendFunc(final String jsonStr)	{
		try{
			// Catching Throwable also covers a ClassCastException when the context is not an
			// Activity.
			Activity act = (Activity) AppActivity.getContext();
			if (null == act) {
				Log.e(TAG, "downloadExtendFunc terminated cuz act is null");
				return;
			}
			
			// The download manager call is posted to the UI thread; this method returns before it
			// runs.
			act.runOnUiThread(new Runnable() {
				public void run() {
					SdkMgr.getDLInst().extendFunc(jsonStr);	
				}
			});
		}catch (Throwable ex) {
			Log.e(TAG, "invoke downloadExtendFunc failed");
			ex.printStackTrace();
		}
	}

	public static void envInitSdk(final String gameId, final String secretKey, final String host) {
		try{
			Activity act = (Activity) AppActivity.getContext();
			if (null == act) {
				Log.e(TAG, "envInitSdk terminated cuz act is null");
				return;
			}

			act.runOnUiThread(new Runnable() {
				public void run() {
					// The context is read again at run time on the UI thread rather than captured
					// when the call was made.
					EnvManager.initSDK(AppActivity.getContext(), gameId, secretKey, host);	
				}
			});
		}catch (Throwable ex) {
			Log.e(TAG, "invoke envInitSdk failed");
			ex.printStackTrace();
		}
	}


	public static void envEnableLog(boolean enable) {
		EnvManager.enableLog(enable);
	}
	public static String envReviewNickname(String nickname) {
		// Returns EnvManager's result for the nickname unchanged.
		return EnvManager.reviewNickname(nickname);
	}

	public static String envReviewWords(String type, String userId, String description) {
		// Passes all three arguments straight through and returns EnvManager's result as is.
		return EnvManager.reviewWords(type, userId, description);
	}

}
