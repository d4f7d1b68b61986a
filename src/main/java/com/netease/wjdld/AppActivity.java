/*
 * Runs the game's single Android activity on top of Cocos2dxActivity. Native libraries load when
 * the class loads, and onCreate then sets up in order: navigation-bar handling, capture of the
 * start URL, the SDK, voice, crash reporting, FMOD, the notification receiver, push and dctool.
 * Each lifecycle callback forwards to SdkManager and updates static paused/stopped flags that
 * other code reads through static getters. Static fields hold the navigation-bar helper and the
 * start URL, so static methods called from Lua can reach them without an instance.
 */
package com.netease.wjdld;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.netease.push.utils.NotifyMessage;
import com.netease.pushclient.PushManager;
import com.netease.unisdk.dctool.unisdkdctool;
import com.netease.unisdk.dctool.unisdkdctoolListener;
import com.netease.wjdld.unisdk.MyNgVoiceMgr;
import com.netease.wjdld.unisdk.SdkManager;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.fmod.FMOD;
import org.xbill.DNS.config.AndroidResolverConfigProvider;

/**
 * It implements unisdkdctoolListener so that initDcTool can register this activity as the dctool
 * listener, and onUploadID receives its results.
 */
public class AppActivity extends Cocos2dxActivity implements unisdkdctoolListener {
    public static final String NOTI_ACTION = "noti_action";
    private static final String TAG = "wjdld";

    static {
        // All four loads share one try, so a failing load skips the libraries after it. The
        // Throwable, including UnsatisfiedLinkError, is only logged, so the class still loads.
        try {
            System.loadLibrary("fmodL");
            System.loadLibrary("fmodstudioL");
            System.loadLibrary("com_netease_androidcrashhandler_AndroidCrashHandler");
            System.loadLibrary("unisdkdctool");
        } catch (Throwable e) {
            Log.d(TAG,"loadLibrary for fmod Failed");
        }
    }

    /**
     * It is static so that Lua_hideNavigationBar can reach it. It stays null before onCreate runs,
     * or when assistView returns null, and every caller checks for null first.
     */
    private static VirtualKeyAdjust m_pVirtualKeyAdjust = null;
    private static int s_bNeedCheckVirtualKey = 0;
    /**
     * It is empty until a VIEW intent with data arrives or setStartUrlInfo is called.
     */
    private static String s_StartUrlInfo = "";//开始游戏的URL或游戏ID内容
    private BroadcastReceiver m_notiDelReceiver = null;

    /**
     * Both flags start true, so queries made before the first onStart/onResume report the activity
     * as paused and stopped. onResume clears both flags, onStart clears only the stopped flag,
     * onPause sets paused and onStop sets stopped.
     */
    public static boolean sActivityPaused=true;
    public static boolean sActivityStopped=true;
    public static boolean isActivityPaused()
    {
        return sActivityPaused;
    }

    public static boolean issActivityStop() {return sActivityStopped;}

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);

        // All setup shares one try block. A throw at any step skips every later step, including
        // SDK, FMOD, push and dctool init; it is logged and reported to Lua.
        try {
            View view = this.getGLSurfaceView();
            m_pVirtualKeyAdjust = VirtualKeyAdjust.assistView(this, view, TAG, 1);
            if (m_pVirtualKeyAdjust == null) {
                Log.i(TAG, "VirtualKeyAdjust error");
            } else {
                Log.i(TAG, "VirtualKeyAdjust ok");
            }

            Intent intentValue = this.getIntent();
            String intentAction = intentValue.getAction();
            Log.d(TAG, "START intentAction = " + intentAction);
            // Only VIEW intents with data replace the start URL; any other launch keeps the previous
            // value.
            if (Intent.ACTION_VIEW.equals(intentAction) && intentValue.getData() != null)
            {
                Uri uri = intentValue.getData();
                s_StartUrlInfo = uri.toString();//游戏的URL或游戏ID内容
                Log.d(TAG, "onCreate ACTION_VIEW start url = " + s_StartUrlInfo);
            }
            Log.d("cocos2dx", "android sdk version and os version"+ Build.VERSION.RELEASE + Build.VERSION.SDK_INT);
            AndroidResolverConfigProvider.setContext(getApplicationContext());
            SdkManager.init(this);
            SdkManager.initSdk();
            MyNgVoiceMgr.initNgVoiceMgr(this);
            // startHunt takes its context from Cocos2dxActivity.getContext(). When that is null,
            // it logs and skips starting crash handling.
            CrashHunter.startHunt();
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            FMOD.init(this);
            // This is the only place m_pNotiDelReceiver is set. If an earlier step throws, the
            // field stays null and onDestroy skips unregistering.
            this.RegisterNotiDelReceiver();
            NotifyMessage msg = NotifyMessage.getFrom(this);
            // Existing notifications are cleared only when NotifyMessage.getFrom returns null for
            // this activity. Otherwise they are left in place.
            if (msg == null)
            {
                Log.i(TAG, "onCreate ok clear");
                MyNotificationManager.getInstance(getApplicationContext()).clear();
            }

            // On success, the push service starts with sound on and vibration off; the device id
            // returned here is discarded. On failure, it only logs and nothing is retried.
            PushManager.init(this, new PushManager.PushManagerCallback() {
                @Override
                public void onInitSuccess() {
                    Log.i(TAG, "onInitSuccess");
                    PushManager.startService();
                    PushManager.enableSound(true);
                    PushManager.enableVibrate(false);
                    PushManager.getDevId();
                }

                @Override
                public void onInitFailed(String reason) {
                    Log.e(TAG, "onInitFailed:" + reason);
                }
            });

            // It runs last, so any earlier throw in the try leaves dctool uninitialised.
            initDcTool();
        } catch (Throwable e) {
            Log.e(TAG,"AppActivity.onCreate failed", e);
            CUtilsSupport.informLuaCatchJavaException("onCreate error:" + e.toString());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered before FMOD closes. FMOD.close has its own try, so a
        // failure there does not block the finishing branch below.
        if (m_notiDelReceiver != null)
        {
            unregisterReceiver(m_notiDelReceiver);
        }
        try
        {
            FMOD.close();
        }
        catch (Throwable e)
        {
            Log.d(TAG,"AppActivity.onDestroy failed");
        }
        // Only a finishing destroy calls SdkManager.onDestroy and then ends the whole process with
        // System.exit(0). A destroy without finishing keeps the process and all static state.
        if(isFinishing())
        {
            SdkManager.onDestroy();
            System.exit(0);
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        sActivityPaused=false;
        sActivityStopped=false;

        try {
            SdkManager.onResume();
            CrashHunter.onResume();
            // The navigation bar is re-hidden on every resume and focus change, but only if
            // assistView succeeded in onCreate.
            if(m_pVirtualKeyAdjust != null)
            {
                m_pVirtualKeyAdjust.hideNavigationBar();
            }
        }
        catch (Throwable ex){
            Log.d("AppActivity","onResume error!");
            ex.printStackTrace();
            CUtilsSupport.informLuaCatchJavaException("onResume error:" + ex.toString());
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // The flag is set before SdkManager.onPause, which has no try, so the flag is set even if
        // that call throws.
        sActivityPaused = true;
        SdkManager.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SdkManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only the stopped flag is cleared here; isActivityPaused stays true until onResume.
        sActivityStopped=false;
        try {
            SdkManager.onStart();
            CUtilsSupport.onActStart();
        }
        catch (Throwable ex){
            Log.d("AppActivity","onStart CUtilsSupport error!");
            ex.printStackTrace();
            CUtilsSupport.informLuaCatchJavaException("onStart CUtilsSupport error:" + ex.toString());
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    	SdkManager.onRestart();   	
    }

    @Override  
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        SdkManager.onWindowFocusChanged(hasFocus);
        if(m_pVirtualKeyAdjust != null)
        {
            m_pVirtualKeyAdjust.hideNavigationBar();
        } 
	}
    
    //当界面被拉起的时候会执行这个函数
    @Override  
    protected void onNewIntent(Intent intent) {
        // A relaunch through a VIEW intent with data overwrites the URL captured in onCreate.
        // Notifications are cleared on every new intent, whatever its action.
        String intentAction = intent.getAction();
        Log.d(TAG, "onNewIntent intentAction = " + intentAction);
        if (Intent.ACTION_VIEW.equals(intentAction) && intent.getData() != null)
        {
            Uri uri = intent.getData();
            s_StartUrlInfo = uri.toString();//游戏的URL或游戏ID内容
            Log.d(TAG, "onNewIntent ACTION_VIEW start url = " + s_StartUrlInfo);
        }
        // Android does not replace getIntent() here, because setIntent is not called. Only
        // s_StartUrlInfo carries the new URL forward.
        super.onNewIntent(intent);
        SdkManager.onNewIntent(intent);
        MyNotificationManager.getInstance(getApplicationContext()).clear();
    }

    @Override  
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SdkManager.onSaveInstanceState(outState);
	}

    @Override
    protected void onStop() {
        try
        {
            // The flag and the notifications run before super.onStop, in the reverse order from
            // onStart, where super runs first.
            sActivityStopped=true;
            SdkManager.onStop();
            CUtilsSupport.onActStop();
        }
        catch (Throwable ex){
            Log.d("AppActivity","onStop CUtilsSupport error!");
            ex.printStackTrace();
            CUtilsSupport.informLuaCatchJavaException("onStop CUtilsSupport error:" + ex.toString());
        }
        super.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
        SdkManager.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SdkManager.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Every result goes to all three handlers, whatever its requestCode.
        SdkManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PushManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MyNgVoiceMgr.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    
    /**
     * It returns 0 when no helper exists; otherwise it returns whatever hideNavigationBar reports.
     */
    public static int Lua_hideNavigationBar()
    {
        int nRet = 0;
    	if(m_pVirtualKeyAdjust == null)
    	{
    		Log.i(TAG, "call Lua_hideNavigationBar null");
            nRet = 0;
    	}
    	else
    	{
            nRet = m_pVirtualKeyAdjust.hideNavigationBar();
            Log.i(TAG, "call Lua_hideNavigationBar");
    	}
        return nRet;
    }
    
    public static void setNeedCheckVirtualKey(int bNeed)
    {
    	// The value is stored and logged without validation.
    	s_bNeedCheckVirtualKey = bNeed;
    	Log.i(TAG, "setNeedCheckVirtualKey " + s_bNeedCheckVirtualKey);
    }
    public static String getStartUrlInfo()
    {
        return s_StartUrlInfo;
    }
    /**
     * A caller can overwrite or reset the URL, but the next VIEW intent with data overwrites it
     * again.
     */
    public static void setStartUrlInfo(String info)
    {
        s_StartUrlInfo = info;
    }

    public static String getDevId()
    {
        // PushManager is queried on every call; nothing is cached here.
        return PushManager.getDevId();
    }

    public void RegisterNotiDelReceiver()
    {
        // Any broadcast with action NOTI_ACTION clears all notifications through
        // MyNotificationManager, using the receiver's context.
        m_notiDelReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        MyNotificationManager.getInstance(context).clear();
                    }
                };
        this.registerReceiver(m_notiDelReceiver, new IntentFilter(NOTI_ACTION));
    }

    @Override
    public void onLowMemory() {
        try {
            // A throw is logged and reported to Lua instead of propagating out of the callback.
            CUtilsSupport.onLowMemory();
        }
        catch (Throwable ex){
            Log.d("AppActivity","onLowMemory error!");
            ex.printStackTrace();
            CUtilsSupport.informLuaCatchJavaException("onLowMemory error:" + ex.toString());
        }
    }

    @Override
    public void onUploadID(String result) {
        Log.i(TAG,"onUploadID " + result);
    }

    public void initDcTool() {
        // The activity is passed as both context and listener. The config is initialised before
        // ntResetDocument runs.
        unisdkdctool.ntInitConfigOfdctool(this, this);
        unisdkdctool.ntResetDocument();
        Log.i(TAG,"initDcTool ok ");
    }
}
