/*
 * Wraps the crash handler library in static helpers. startHunt fills the shared default post
 * entity with project and appkey parameters, installs a crash callback that attaches a native
 * traceback, and starts handling. resumeTime is reset on start and resume, so each script-error
 * report carries the seconds elapsed since then. dumpScriptErrorWithErrorType builds its own
 * entity from the default one, adds the script text and device info, and posts it. setInfo writes
 * straight into the default entity, so the key appears on later reports built from it.
 */
package com.netease.wjdld;

import android.content.Context;
import android.util.Log;

import com.netease.androidcrashhandler.AndroidCrashHandler;
import com.netease.androidcrashhandler.DeviceInfo;
import com.netease.androidcrashhandler.MyCrashCallBack;
import com.netease.androidcrashhandler.MyNetworkUtils;
import com.netease.androidcrashhandler.MyPostEntity;

import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

public class CrashHunter {

	/**
	 * It is first set when the class loads, then reset by startHunt and onResume. It is the base
	 * for crash_time.
	 */
	private static long resumeTime = System.currentTimeMillis();
	public static void startHunt() {
		try {
			resumeTime = System.currentTimeMillis();
			Context ctx = Cocos2dxActivity.getContext();
			AndroidCrashHandler ach = AndroidCrashHandler.getInstance();
			MyNetworkUtils networkUtils = ach.getNetworkUtils();
			MyPostEntity defaultEntity = networkUtils.getDefaultPostEntity();
			// The callback is installed before startCrashHandle. On a crash, it fetches the
			// default entity again and attaches the native traceback as "<crashID>.stack".
			ach.setCallBack(new MyCrashCallBack() {
				@Override
				public void crashCallBack() {
					String crashID = AndroidCrashHandler.getInstance().getCrashIdentity();
					MyPostEntity defaultEntity = AndroidCrashHandler.getInstance().getNetworkUtils().getDefaultPostEntity();
					String traceback = nativeGetTraceback();
					defaultEntity.setFile(traceback, crashID + ".stack", "text/plain");
				}
			});
			defaultEntity.setParam("project", "g73");
            defaultEntity.setParam("appkey", "YOUR_CRASHHUNTER_APPKEY");
			// When the context is null, the callback and parameters above remain set, but crash
			// handling never starts.
			if (ctx == null) {
				Log.e("CrashHunter", "startHunt terminated cuz context is null");
			} else {
				ach.startCrashHandle(ctx);
			}
		} catch (Throwable ex) {
			Log.d("CrashHunter", "startHunt error!");
			ex.printStackTrace();
		}
	}
	
	public static void onResume() {
        try {
            resumeTime = System.currentTimeMillis();
        } catch (Throwable ex) {
			Log.d("CrashHunter", "crashhunter onResume!");
            ex.printStackTrace();
        }
	}
	
	private static native String nativeGetTraceback();
	
	/**
	 * Each entry becomes "key = value\r\n", in the map's iteration order. For example, {a=1, b=2}
	 * gives "a = 1\r\nb = 2\r\n", and an empty map gives "".
	 */
	public static String info2str(Map<String, String> info) {
		StringBuilder strbuilder = new StringBuilder();
		for (Map.Entry<String, String> entry : info.entrySet()) {
			strbuilder.append(entry.getKey()).append(" = ").append(entry.getValue()).append("\r\n");
		}
        return strbuilder.toString();
	}

	public static void dumpScriptError(final String msg_key, final String md5, final String msg)
	{
		// Script errors reported through this method always use the error type "SCRIPT_ERROR".
		dumpScriptErrorWithErrorType(msg_key, md5, msg, "SCRIPT_ERROR");
	}

	public static void dumpScriptErrorWithErrorType(final String msg_key, final String md5, final String msg, final String error_type)
	{
	    try {
            AndroidCrashHandler ach = AndroidCrashHandler.getInstance();
            final MyNetworkUtils networkUtils = ach.getNetworkUtils();
            // md5 serves as the identify parameter and as the prefix of both attached file names,
            // ".script" and ".di".
            MyPostEntity entity = new MyPostEntity(networkUtils.getDefaultPostEntity());
            entity.setParam("identify", md5);
            entity.setFile(msg, md5 + ".script", "text/plain");
            entity.setParam("error_type", error_type);
            // The value is whole seconds since the last start or resume, using integer division.
            // For example, 125900 ms becomes "125".
            entity.setParam("crash_time", String.valueOf((System.currentTimeMillis()-resumeTime)/1000));
            Map<String,String> diInfo =  DeviceInfo.getInstance().getDeviceInfo();
            entity.setFile(info2str(diInfo), md5 + ".di", "text/plain");
            networkUtils.post(entity);
        } catch(Throwable ex) {
            ex.printStackTrace();
			Log.e("CrashHunter", "dumpScriptErrorWithErrorType: " + ex.toString());
        }
	}

	/**
	 * There is no try here, so a failure to get the handler or its entity propagates to the
	 * caller.
	 */
	public static void setInfo(String key, String str) {
		AndroidCrashHandler ach = AndroidCrashHandler.getInstance();
		MyNetworkUtils networkUtils = ach.getNetworkUtils();
		MyPostEntity entity = networkUtils.getDefaultPostEntity();
		entity.setParam(key, str);
	}

	public static void setEngineVersion(String engineVersion)
	{
		AndroidCrashHandler ach = AndroidCrashHandler.getInstance();
		ach.setEngineVersion(engineVersion);
	}

	public static void setResVersion(String resVersion)
	{
		AndroidCrashHandler ach = AndroidCrashHandler.getInstance();
		ach.setResVersion(resVersion);
		Log.e("CrashHunter", "setResVersion  " + resVersion);
	}
}
