/*
 * Static helpers that a Cocos2d-x game calls through JNI to read device state, manage the battery
 * receiver, change screen brightness and volume, restart or exit the app, install packages and
 * look up DNS TXT records. Most methods fetch the current activity from
 * Cocos2dxActivity.getContext(), catch any Throwable, and return a sentinel such as -1, "" or
 * "NO_NETWORK" instead of throwing. Errors go to native code through informLuaCatchJavaException,
 * which uses invokeUIInterfaceSafely to hop to the UI thread and then to the GL thread. onActStart
 * and onActStop must bracket each other so that the battery receiver is registered once and later
 * released. Static fields cache values between calls: memory totals, CPU details, storage paths,
 * battery level and the crash-start flag.
 */
package com.netease.wjdld;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.netease.wjdld.unisdk.MyNgVoiceMgr;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.xbill.DNS.Lookup;
import org.xbill.DNS.Type;

public class CUtilsSupport {
	
    /**
     * Memory total in bytes shared by getAndroidAllMemoryBytes and getAndroidAvailableBytesDetail.
     * -1 means not read yet, and 0 means a read failed; because 0 passes the ">= 0" cache test, a
     * failed read is never retried.
     */
    private static long totalBytes = -1;
    /**
     * Receiver registered by monitorBatteryState; it is non-null only while registered, which lets
     * tryUnregBatteryReceiver skip the unregister call when nothing is held.
     */
    private static BroadcastReceiver batteryLevelRcvr = null;
    /**
     * Battery percentage written by the receiver; it stays -1 until the first broadcast arrives,
     * or when the broadcast lacks valid level or scale extras.
     */
    private static int batteryLevel = -1;
	
	/**
	 * Path caches filled on first successful lookup; a failed lookup leaves them null, so the next
	 * call tries again.
	 */
	private static String sExternalStorageDirectory;
	private static String sExternalFileDir;
	
    /**
     * Set by whichever of onCreateActNormal or onCreateActFromCrash the activity calls last;
     * getCreateFromCrash reports it.
     */
    private static boolean isCreateFromCrash = false;
	
	public static void onCreateActNormal() {
		isCreateFromCrash = false;
	}
	
	public static void onCreateActFromCrash() {
		isCreateFromCrash = true;
	}
	
	public static boolean getCreateFromCrash() {
		return isCreateFromCrash;
	}
	
	/**
	 * Registers the battery receiver for the current activity; errors are logged and forwarded to
	 * native code rather than thrown.
	 */
	public static void onActStart() {    	
		try {
			Context ctx = Cocos2dxActivity.getContext();
			if (ctx == null) {
				Log.e("CUtilsSupport", "onActStart terminated cuz context is null");
			} else {
				monitorBatteryState(ctx);
			}
		} catch (Throwable ex) {
			Log.d("CUtilsSupport", "CUtilsSupport onActCreate error!");
			ex.printStackTrace();
			informLuaCatchJavaException("CUtilsSupport onCreate error:" + ex.toString());        
		}
	}
	
	/**
	 * Any unregister failure is caught, so batteryLevelRcvr keeps its value and the next call
	 * tries again.
	 */
	private static void tryUnregBatteryReceiver(Context ctx) {
		try {
			if (batteryLevelRcvr != null) {
				Log.d("test", "battery: tryUnregBatteryReceiver ===============");
				ctx.unregisterReceiver(batteryLevelRcvr);
				batteryLevelRcvr = null;
			}
		} catch (Throwable ex) {
			Log.d("CUtilsSupport", "CUtilsSupport onActDestroy error!");
			ex.printStackTrace();
			informLuaCatchJavaException("CUtilsSupport onActDestroy error:" + ex.toString());        
		}
	}
	
	/**
	 * Counterpart of onActStart; without it the receiver stays registered after the activity
	 * stops.
	 */
	public static void onActStop() {
		Context ctx = Cocos2dxActivity.getContext();
		if (ctx == null) {
			Log.e("CUtilsSupport", "onActStop terminated cuz context is null");
		} else {
			tryUnregBatteryReceiver(ctx);
		}
	}
	
	/**
	 * Sends the error text to native code on the GL thread, so Java errors raised on any thread
	 * reach the engine in one place; nothing happens if no activity is available.
	 */
	public static void informLuaCatchJavaException(final String err) {
		invokeUIInterfaceSafely(new Runnable() {
			@Override
			public void run() {
				CUtilsSupport.nativeCatchJavaException(err);
			}			
		});
	}
	
	private static String mCpuName = "";
	private static String mCoreCount = "";
	private static String mCpuMHZ = "";
	private static boolean hasGetCPUInfo = false;
	/**
	 * Reads CPU details once per process; the flag is set before any read, so a failed read leaves
	 * its field empty and is never retried. A NumberFormatException from parseInt is not an
	 * IOException, so it escapes to the caller, and getDetailDeviceModel catches it there.
	 */
	private static void getCPUInfo() {
		if (!hasGetCPUInfo) {
			hasGetCPUInfo = true;
			
			// get cpu max freq
			try {
				String[] args = { "/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq" };
				ProcessBuilder cmd = new ProcessBuilder(args);
				Process process = cmd.start();
				BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
				String line = reader.readLine();
				if (line != null) {
					int mhz = Integer.parseInt(line);
					// The file holds kHz, so dividing by 1000 gives MHz: 2457600 becomes 2457.
					mhz = mhz / 1000;
					mCpuMHZ = "" + mhz;
				}
				reader.close();
				process.destroy();
			} catch (IOException ex) {
				ex.printStackTrace();
				nativeCatchJavaException("getCPUInfo err 1:" + ex.toString());
			}
			
			// get core count
			try {
				String[] args = { "/system/bin/cat", "/sys/devices/system/cpu/kernel_max" };
				ProcessBuilder cmd = new ProcessBuilder(args);
				Process process = cmd.start();
				BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
				String line = reader.readLine();
				if (line != null) {
					int cores = Integer.parseInt(line);
					// kernel_max holds the highest CPU index, not a count, so "7" becomes 8 cores.
					cores++;
					mCoreCount = "" + cores;
				}
				reader.close();
				process.destroy();
			} catch (IOException ex) {
				ex.printStackTrace();
				informLuaCatchJavaException("getCPUInfo err 2:" + ex.toString());
			}			
			
			// get processor info
			try {
				String[] args = { "/system/bin/cat", "/proc/cpuinfo" };
				ProcessBuilder cmd = new ProcessBuilder(args);
				Process process = cmd.start();
				BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
				String str;
				while((str = reader.readLine()) != null) {
					// Splitting at the first colon and its following whitespace with limit 2 keeps
					// colons inside the value; "Hardware\t: Foo SoC" yields "Foo SoC".
					String[] array = str.split(":\\s+", 2);
					if (array[0] != null && array[0].startsWith("Hardware")) {
						mCpuName = array[1];
						break;
					}
				}
				reader.close();
				process.destroy();
			} catch (IOException ex) {
				ex.printStackTrace();
				informLuaCatchJavaException("getCPUInfo err 3:" + ex.toString());
			}
		}
	}
	
	/**
	 * Unregistering first means that calling onActStart twice in a row does not leave two
	 * receivers registered.
	 */
	private static void monitorBatteryState(Context ctx) {
		tryUnregBatteryReceiver(ctx);
		batteryLevelRcvr = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				int rawlevel = intent.getIntExtra("level", -1);
				int scale = intent.getIntExtra("scale", -1);
				int level = -1;
				// This check guards against missing extras and division by zero; level 3 of scale
				// 4 gives 75, and 57 of 100 gives 57.
				if(rawlevel >= 0 && scale > 0) {
					level = rawlevel * 100 / scale;
				}
				
				batteryLevel = level;
			}
		};
		IntentFilter batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		Log.d("test", "battery: registerReceiver ===============");
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so registration delivers the current state
		// at once and batteryLevel is filled almost immediately.
		ctx.registerReceiver(batteryLevelRcvr, batteryLevelFilter);
	}
	
    public static int getBatteryLevel() {
    	return batteryLevel;
    }
	
	/**
	 * Passing a null receiver just returns the last sticky battery intent; the result is one of
	 * the BatteryManager.BATTERY_STATUS_* codes, or -1 if the extra is absent.
	 */
	public static int getBatteryState() {
		IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		Intent batteryStatus = Cocos2dxActivity.getContext().registerReceiver(null, ifilter);
		
		int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS,-1);
		
		return status;
	}	
    
    public static long getFreeSDCardSpace() {
    	return -1;
    }
    
    /**
     * Free space on the data partition is available blocks times block size; for example, 1000
     * blocks of 4096 bytes give 4096000. It returns -1 on any failure.
     */
    public static long getFreeDiskSpace() {
		long result;
    	
        try {
	    	// internal
		    File root = Environment.getDataDirectory();
		    StatFs sf = new StatFs(root.getPath());
		    long blockSize = sf.getBlockSize();
		    long availCount = sf.getAvailableBlocks();
		    result = availCount * blockSize;
        } catch (Throwable ex) {
			Log.d("CUtilsSupport", "CUtilsSupport getFreeDiskSpace error!");
			ex.printStackTrace();
			informLuaCatchJavaException ("CUtilsSupport getFreeDiskSpace error:" +  ex.toString());        
			result = -1;
        }
    	
        return result;
    }
	
    /**
     * 获取可用内存大小
     */
    public static long getAndroidAvailableBytes() {
		// It stays -1 when there is no context or the query throws.
		long result = -1;
	
		try {			
	    	Context ctx = Cocos2dxActivity.getContext();
	    	if (ctx == null) {
	    		Log.e("CUtilsSupport", "getAndroidAvailableBytes terminated cuz context is null");
	    	} else {
				ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);  
				ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();  
				activityManager.getMemoryInfo(info);  
				result = info.availMem;
	    	}
		} catch (Throwable ex) {
			Log.d("CUtilsSupport", "CUtilsSupport getAndroidAvailableBytes error!");
			ex.printStackTrace();
			informLuaCatchJavaException ("CUtilsSupport getAndroidAvailableBytes error:" +  ex.toString());        
		}
		
		return result;
    }
    
    public static long getAndroidUsedBytes() {
		long result = -1;
    	try {
	        int pid = android.os.Process.myPid();        
	        int[] pids = new int[] {pid};
	        ActivityManager mActivityManager = (ActivityManager) Cocos2dxActivity.getContext().getSystemService(Context.ACTIVITY_SERVICE);
			// getTotalPss reports kilobytes, so unlike the other memory getters this value is not
			// in bytes; any failure returns -1 with no report.
			result = mActivityManager.getProcessMemoryInfo(pids)[0].getTotalPss();
    	} catch (Throwable e) {
    		
    	}
    	
    	return result;
    }
    
    /**
     * 获取阈值
     */
    public static long getAndroidThresholdBytes() {
		long result = -1;
		
		try {
	    	Context ctx = Cocos2dxActivity.getContext();
	    	
	    	if (ctx == null) {
	    		Log.e("CUtilsSupport", "getAndroidThresholdBytes terminated cuz context is null");
	    		
	    	} else {    	
				ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);  
				ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();  
				activityManager.getMemoryInfo(info);  
				result = info.threshold;
	    	}
		} catch (Throwable ex) {
			Log.d("CUtilsSupport", "CUtilsSupport getAndroidThresholdBytes error!");
			ex.printStackTrace();
			informLuaCatchJavaException ("CUtilsSupport getAndroidThresholdBytes error:" +  ex.toString());        
		}
		
		return result;
    }
    
    /**
     * Returns "total, free, buffers, cached, available", where total is the sum of the first three
     * /proc/meminfo values and available comes from ActivityManager. Each value is converted from
     * kB to bytes; "MemFree: 123456 kB" becomes 126418944. This also overwrites totalBytes, so a
     * later getAndroidAllMemoryBytes call returns this sum instead of MemTotal.
     */
    public static String getAndroidAvailableBytesDetail() {
    	long free_memory = 0;
    	long buffers_memory = 0;
    	long cached_memory = 0;
    	
    	try {
    		String path = "/proc/meminfo";
    		FileReader fileReader = new FileReader(path);
    		BufferedReader reader = new BufferedReader(fileReader, 8192);
    		String line = reader.readLine();
    		String[] arrays;
    		do {
        		arrays = line.split("\\s+");
        		// startsWith is used with the label still carrying its trailing colon, such as
        		// "MemFree:". "SwapCached" does not start with "Cached", so only the Cached line
        		// matches the last branch.
        		if (arrays[0].startsWith("MemFree")) {
        			free_memory = Long.valueOf(arrays[1]) * 1024;
        		} else if (arrays[0].startsWith("Buffers")) {
        			buffers_memory = Long.valueOf(arrays[1]) * 1024;
        		} else if (arrays[0].startsWith("Cached")) {
        			cached_memory = Long.valueOf(arrays[1]) * 1024;
        		}
        		
        		line = reader.readLine();
    		} while (line != null);
    		
    		reader.close();
    	} catch (IOException e) {
    		totalBytes = 0;
    		informLuaCatchJavaException("getAndroidAllMemoryBytesDetail err 1:" + e.toString());
    		
    		return "";
    	}
    	
    	totalBytes = free_memory + buffers_memory + cached_memory;
    	long avlBytes = getAndroidAvailableBytes();
    	
    	return totalBytes + ", " + free_memory + ", " + buffers_memory + ", " + cached_memory + ", " + avlBytes;
    }
    
    /**
     * 获取所有内存大小
     */
    public static long getAndroidAllMemoryBytes() {
    	long memory;
    	
    	// A cached value, including 0 left by an earlier failure or the sum stored by
    	// getAndroidAvailableBytesDetail, is returned without rereading the file.
    	if (totalBytes >= 0) {
    		memory = totalBytes;
    	} else {
    		// 内存信息都写在 /proc/meminfo 里面，所以需要读取这个文件
    		String path = "/proc/meminfo";
    		try {
	    		FileReader fileReader = new FileReader(path);
	    		BufferedReader reader = new BufferedReader(fileReader, 8192);
	    		
	    		// 第一行是 MemTotal: 3920800 kB 类似这样的数据，很显然，第二个就是总内存数目，我们把它转换为long
	    		memory = Long.valueOf(reader.readLine().split("\\s+")[1]) * 1024;
	    		
	    		reader.close();
    		} catch (IOException e) {
	    		totalBytes = 0;
	    		informLuaCatchJavaException("getAndroidAllMemoryBytes err 1:" + e.toString());
	    		
	    		return 0;
    		}
    		totalBytes = memory;
    	}

    	return memory;
    }
    
    /**
     * 获取区域
     */
    public static String getRegion() {
    	// This is the ISO country code of the default locale, such as "US", and it can be empty
    	// when the locale has no country.
    	return Locale.getDefault().getCountry();
    }
    
    /**
     * ios的话是获取运营商
     * android的话获取的是 IMSI
     */
	public static String getISP() {
		String result;
		
		try {
	    	Context ctx = Cocos2dxActivity.getContext();
	    	
	    	if (ctx == null) {
	    		Log.e("CUtilsSupport", "getISP terminated cuz context is null");
	    		result = "";
	    		
	    	} else {
				TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
				if (tm == null)
					result = "";
				else {
					// A null subscriber ID, such as with no SIM, becomes ""; a missing permission
					// throws, which the catch below also turns into "".
					String ss = tm.getSubscriberId();
					if (ss == null)
						result = "";
					else
						result = ss;
				}
	    	}
		} catch (Throwable ex) {
			Log.d("CUtilsSupport", "CUtilsSupport getISP error!");
			ex.printStackTrace();
			informLuaCatchJavaException ("CUtilsSupport getISP error:" +  ex.toString());        
			result = "";
		}
		
		return result;
	}
	
    /**
     * 获取MAC地址
     */
	public static String getMacAddress() {
		String result;
		
		try {
	    	Context ctx = Cocos2dxActivity.getContext();
	    	
	    	if (ctx == null) {
	    		Log.e("CUtilsSupport", "getMacAddress terminated cuz context is null");
	    		result = "";
	    		
	    	} else {
		    	WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifi.getConnectionInfo();  
                result = info.getMacAddress();
	    	}
		} catch (Throwable ex) {
			Log.d("CUtilsSupport", "CUtilsSupport getMacAddress error!");
			ex.printStackTrace();
			informLuaCatchJavaException ("CUtilsSupport getMacAddress error:" +  ex.toString());        
			result = "";
		}
		
		return result;
	}
	
    /**
     * 获取网络类型
     */
    public static String getNetworkType() {
		String result;
		
		try {
	    	Context ctx = Cocos2dxActivity.getContext();
	    	
	    	if (ctx == null) {
	    		Log.e("CUtilsSupport", "getNetworkType terminated cuz context is null");
	    		result = "";
	    		
	    	} else {
		    	ConnectivityManager conn = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		    	if (conn == null)
		    		result = "NO_NETWORK";
		    	else if (conn.getActiveNetworkInfo() == null)
		    		result = "NO_NETWORK";
		    	else {
			        // Collapses the type to three values: the type name "WIFI" is kept, while
			        // "mobile" is first replaced by its subtype name, such as "LTE". That subtype
			        // fails the case-sensitive "WIFI" test, so it and every other type become
			        // "WWAN".
			        result = conn.getActiveNetworkInfo().getTypeName();
			        
			        if (result.equalsIgnoreCase("mobile")) {
			        	result = conn.getActiveNetworkInfo().getSubtypeName();
			        }
			        
			        if (result.equals("WIFI") == false) {
			        	result = "WWAN";
			        }
		    	}
		    }
	    } catch (Throwable ex) {
			Log.d("CUtilsSupport", "CUtilsSupport getNetworkType error!");
			ex.printStackTrace();
			informLuaCatchJavaException ("CUtilsSupport getNetworkType error:" +  ex.toString());        
			result = "NO_NETWORK";
		}
    	
    	return result;
    }
    
    /**
     * 获取手机型号
     */
    public static String getDeviceModel() {
    	// Joined with "/", whereas getDetailDeviceModel joins with "#".
    	return  Build.MANUFACTURER + "/" + Build.MODEL;
    }
    
    public static String getTimeZone() {
    	// This is an ID such as "Europe/Berlin", not an offset.
    	return java.util.TimeZone.getDefault().getID();
    }
    
    private static native void nativeDidReceiveMemoryWarning();
    
    private static native void nativeCatchJavaException(String err);
    
    /**
     * Reads the GPU string that the Cocos2d-x helper recorded.
     */
    public static String getGPUInfo(){
    	return Cocos2dxHelper.getGPUInfo();
    }
	
	/**
	 * 手机型号,cpu name,cpu cores,cpu mhz,gpu info
	 */
	public static String getDetailDeviceModel() {
		String ret = "";
		
		try {
			getCPUInfo();
			ret = Build.MANUFACTURER + "#" + Build.MODEL + "#" + mCpuName + "#" + mCoreCount + "#" + mCpuMHZ + "#" + 
					Cocos2dxHelper.getGPUInfo();
			Log.d("Util", "getDetailDeviceModel: " + ret);
		} catch (Throwable ex) {
			Log.d("CUtilsSupport", "CUtilsSupport getDetailDeviceModel error!");
			ex.printStackTrace();
			informLuaCatchJavaException ("CUtilsSupport getDetailDeviceModel error:" +  ex.toString());        
			ret = "detail_model_err";
		}
		
		return ret;
	}
    
    /**
     * 获取操作系统类型
     */
    public static String getOS() {
    	return "android";
    }
    
    /**
     * 获取操作系统版本
     */
    public static String getOSVer() {
    	return Build.VERSION.RELEASE;
    }
    
    public static String getExternalDirectory() {
    	String ret;
    	
    	try {
	        if (sExternalStorageDirectory == null)
				sExternalStorageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
			
			ret = sExternalStorageDirectory;
    	} catch (Throwable ex) {
			Log.d("CUtilsSupport", "CUtilsSupport getExternalDirectory error!");
			ex.printStackTrace();
			informLuaCatchJavaException ("CUtilsSupport getExternalDirectory error:" +  ex.toString());        
			ret = "";
		}
		
		return ret;
	}
	
	public static String getsExternalFileDir() {
		String ret;
		
    	try {
	        if (sExternalFileDir == null)
				sExternalFileDir = AppActivity.getContext().getExternalFilesDir(null).getAbsolutePath();
			
			ret = sExternalFileDir;
    	} catch (Throwable ex) {
			Log.d("CUtilsSupport", "CUtilsSupport sExternalFileDir error!");
			ex.printStackTrace();
			informLuaCatchJavaException ("CUtilsSupport sExternalFileDir error:" +  ex.toString());        
			ret = "";
		}
		
		return ret;
	}
	
	/**
	 * Returns the system brightness setting, normally 0 to 255, as a float. It returns 255 when
	 * there is no activity or the setting is missing.
	 */
	public static float getScreenBrightness() {
		int value = 255;
		
		Activity act = (Activity) Cocos2dxActivity.getContext();
		
		float result;
		
    	if (act == null) {
    		Log.e("CUtilsSupport", "getScreenBrightness terminated cuz context is null");
        	result = value;
    		
    	} else {
		
			ContentResolver contentResolver = act.getContentResolver();
			
			try {
				value = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
			} catch(Settings.SettingNotFoundException e) {
				e.printStackTrace();
				informLuaCatchJavaException ("getScreenBrightness err 1:" +  e.toString());
	            Log.e("CUtilsSupport", "getScreenBrightness err:" +  e.toString());
	        }
			
			result = value;
    	}
		
		return result;
	}
	
	/**
	 * The brightness argument is on the 0 to 255 scale. The change is posted to the UI thread and
	 * applied 100 ms later, and it affects only this window. The activity is fetched again inside
	 * the delayed task because it may have gone away in between.
	 */
	public static void setScreenBrightness(final float brightness, final boolean isForce) {
		
        Activity act = (Activity) Cocos2dxActivity.getContext();
        
    	if (act == null) {
    		Log.e("CUtilsSupport", "setScreenBrightness 1 terminated cuz context is null");    		
    	} else {        	
	
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Created on the UI thread, so the handler binds to the main looper; creating
					// it on a thread without a looper would throw.
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						public void run() {
							try {
								Activity act = (Activity) Cocos2dxActivity.getContext();
								
						    	if (act == null) {
						    		Log.e("CUtilsSupport", "setScreenBrightness 2 terminated cuz context is null");
						    		
						    	} else {						
							        Window mWindow = act.getWindow();
							        WindowManager.LayoutParams params = mWindow.getAttributes();
							        
							        int screenMode = Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;
							        try {
							            // 读取当前亮度调节模式
							            screenMode = Settings.System.getInt(act.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
							        } catch (Exception e) {
							            e.printStackTrace();
							            Log.e("CUtilsSupport", "get screen brightness mode error:" +  e.toString());
							        }
							        
							        Log.d("debugbright", "screenMode:" + screenMode + ",brightness:" + brightness);
	
							        // 手动调整亮度
							        if (isForce) {
							            // It maps 0 to 255 onto the window's 0 to 1 range; 128
							            // gives about 0.502.
							            params.screenBrightness = brightness / 255f;
							            
							        // 让系统调整亮度
							        } else {
							            // A negative value clears the window override so that the
							            // system brightness applies again.
							            params.screenBrightness = -1f;
							        }
								
							        mWindow.setAttributes(params);
								}
							} catch (Throwable ex) {
								Log.d("CUtilsSupport", "CUtilsSupport setScreenBrightness error!");
								ex.printStackTrace();
								informLuaCatchJavaException ("CUtilsSupport setScreenBrightness error:" +  ex.toString());        
							}
						}
					}, 100);
				}
			});
			
		}
	}
    
    /**
     * 是否是pad
     */
    public static boolean isPad() {
    	Context context = Cocos2dxActivity.getContext();
    	if (context == null) {
    		Log.e("CUtilsSupport", "isPad terminated cuz context is null");
    		return false;
    	}
    	
        // Masks out the size bits of screenLayout; both LARGE and XLARGE count as a pad.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;  
    }
    
    public static void onLowMemory() {
    	try {
	    	// Runs the native memory warning on the GL thread like other calls into the engine.
	    	invokeUIInterfaceSafely(new Runnable() {
				@Override
				public void run() {
					CUtilsSupport.nativeDidReceiveMemoryWarning();
				}	    		
	    	});
    	} catch (Throwable ex) {
            Log.e("CUtilsSupport", "invoke nativeDidReceiveMemoryWarning failed");
            ex.printStackTrace();
            informLuaCatchJavaException ("CUtilsSupport nativeDidReceiveMemoryWarning error:" +  ex.toString());        
    	}
    }
    
    /**
     * Needs an Activity for runOnUiThread; from there the runnable is queued onto the Cocos2d-x GL
     * thread, where native callbacks are expected. It drops r silently when there is no activity,
     * and errors here are only logged, not reported, so that reporting failures cannot recurse.
     */
    public static void invokeUIInterfaceSafely(final Runnable r) {
    	try {
	        Activity act = (Activity) Cocos2dxActivity.getContext();
	        
	    	if (act == null) {
	    		Log.e("CUtilsSupport", "invokeUIInterfaceSafely terminated cuz act is null");
	    		
	    	} else {
	    	
		        act.runOnUiThread(new Runnable() {
					public void run () {
						Cocos2dxGLSurfaceView.runOnGLThread(r);
					}
				});
	    	}
    	} catch (Throwable ex) {
            Log.e("CUtilsSupport", "invoke invokeUIInterfaceSafely failed");
            ex.printStackTrace(); 
    	}
    }
    
    public static String getRunningAppProcessInfo() {
        String ret = "";
        
        try {
        	Context ctx = Cocos2dxActivity.getContext();
        	
        	if (ctx == null) {
        		Log.e("CUtilsSupport", "getRunningAppProcessInfo terminated cuz context is null");
        		
        	} else {
		     	ActivityManager mActivityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);  
		        List<ActivityManager.RunningAppProcessInfo> appProcessList = mActivityManager.getRunningAppProcesses();
		        // It builds names as "a;b;" with a trailing separator; the result is empty when
		        // nothing is listed.
		        for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessList) {
		        	String processName = appProcessInfo.processName;
		        	ret += processName + ";";
		        }
        	}
        } catch (Throwable ex) {
            Log.e("CUtilsSupport", "invoke getRunningAppProcessInfo failed");
            ex.printStackTrace(); 
            informLuaCatchJavaException ("CUtilsSupport getRunningAppProcessInfo error:" +  ex.toString());        
            ret = "";
    	}

        return ret;
    }
    
    /**
     * Returns the distinct .so paths mapped into this process, separated by ";", in no fixed
     * order. The HashSet drops the duplicates that arise because one library usually spans several
     * mappings.
     */
    public static String getAppMapsInfo() {
    	int myProcessID = android.os.Process.myPid(); 
    	String path = "/proc/" + myProcessID + "/maps";
    	
    	String result;
    	
    	try {
			// 收集本进程已加载的 .so 库路径
			String[] args = { "/system/bin/cat", path };
			ProcessBuilder cmd = new ProcessBuilder(args);
			Process process = cmd.start();
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String str = null;
			HashSet<String> names = new HashSet<String>();
			
			do {
				
				str = reader.readLine();
				
				if (str != null) {
					String[] array = str.split("\\s+");
					// A maps line has six whitespace-separated fields only when the pathname
					// column is present: address, perms, offset, device, inode and path. Anonymous
					// mappings have five fields and are skipped.
					if (array.length == 6 &&
						array[5] != null && 
						array[5].endsWith(".so")) {
						
						names.add(array[5]);
					}
				}
			} while(str != null);
			reader.close();
			process.destroy();
			
			result = "";
			for (String name : names) {
				result += name + ";";
			}
		} catch (IOException ex) {
		    ex.printStackTrace();
		    nativeCatchJavaException("getAppMapsInfo err 1:" + ex.toString());
		    
		    result = "";
		}
    	
    	return result;
	}
	
	/**
	 * It loads resName through the activity's class loader and rejoins the lines with '\n', so
	 * every line, including the last, ends with a newline. It returns "" if the resource is
	 * missing. If a read fails partway, the text read so far is returned.
	 */
	public static String getResourcesData(String resName) {
		Cocos2dxActivity act = (Cocos2dxActivity)Cocos2dxActivity.getContext();
		InputStream is = act.getClass().getClassLoader().getResourceAsStream(resName);
		if (is == null) {
			return "";
		}
		
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
	    String aux = "";
	
	    try {
	        while ((aux = reader.readLine()) != null) {
	            sb.append(aux).append('\n');
	        }
	    } catch (IOException e) {
	        e.printStackTrace();
	    } finally {
	        try {
	            is.close();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }
	
	    return sb.toString();
	}
	
	//重启APP
	public static void restartApp(final int deltaMillis) {
		try {

			Cocos2dxActivity act = (Cocos2dxActivity) Cocos2dxActivity
					.getContext();
			Context context = act.getBaseContext();
			PackageManager packageManager = context.getPackageManager();
			Intent intent = packageManager.getLaunchIntentForPackage(context
					.getPackageName());
			PendingIntent restartIntent = PendingIntent.getActivity(context, 0,
					intent, PendingIntent.FLAG_IMMUTABLE);
			AlarmManager mgr = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			mgr.set(AlarmManager.RTC, System.currentTimeMillis() + deltaMillis,
					restartIntent);
			// 强制退出程序
			System.exit(2);
		} catch (Throwable ex) {
			Log.e("CUtilsSupport", "invoke restartApp failed");
			ex.printStackTrace();
			informLuaCatchJavaException("CUtilsSupport restartApp error:"
					+ ex.toString());
		}
	}
	
	//设置系统音量值
	public static void setSystemVolume(final float vol) {
		try {
			Cocos2dxActivity act = (Cocos2dxActivity) Cocos2dxActivity
					.getContext();
			Context context = act.getBaseContext();
			AudioManager mAudioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					(int) (mAudioManager
							.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * vol),
					0);
		} catch (Throwable ex) {
			Log.e("CUtilsSupport", "invoke setSystemVolume failed");
			ex.printStackTrace();
			informLuaCatchJavaException("CUtilsSupport setSystemVolume error:"
					+ ex.toString());
		}
	}
	
	//获取系统音量值
	public static float getSystemVolume() {
		try {
			Cocos2dxActivity act = (Cocos2dxActivity) Cocos2dxActivity
					.getContext();
			Context context = act.getBaseContext();
			AudioManager mAudioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			return (float) mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
					/ mAudioManager
							.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		} catch (Throwable ex) {
			Log.e("CUtilsSupport", "invoke setSystemVolume failed");
			ex.printStackTrace();
			informLuaCatchJavaException("CUtilsSupport setSystemVolume error:"
					+ ex.toString());
		}

		return 0;

	}
	
	public static void installApkOld(final String path) {
		try {			
			Cocos2dxActivity context = (Cocos2dxActivity) Cocos2dxActivity
					.getContext();
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.parse("file://" + path),
					"application/vnd.android.package-archive");
			context.startActivity(i);
		} catch (Throwable ex) {
			Log.e("CUtilsSupport", "invoke installApk failed");
			ex.printStackTrace();
			informLuaCatchJavaException("CUtilsSupport installApk error:"
					+ ex.toString());
		}
	}

    public static int hideNavigationBar()
    {
        return AppActivity.Lua_hideNavigationBar();
    }
    
	public static void switchUseOriginalPauseResume(boolean flag) {}
    
	/**
	 * Any headset state other than disconnected counts as connected, including connecting and
	 * disconnecting. A missing adapter makes getDefaultAdapter return null, and the resulting
	 * exception leaves the result false.
	 */
	public static boolean isBlueToothHeadsetConnected(){
		boolean retval = false;
		try {
			if (BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(BluetoothHeadset.HEADSET) != BluetoothAdapter.STATE_DISCONNECTED)
				retval= true;
			else
				retval= false;
		}catch (Exception e) {
			e.printStackTrace();
		}
		return retval;
	}

	public static String getPushDevId() {
		return AppActivity.getDevId();
	}
	
	public static String getStartUrlInfo() {
		return AppActivity.getStartUrlInfo();
	}
	
	/**
	 * Returns true as soon as the update is posted to the UI thread, before
	 * AppActivity.setStartUrlInfo has actually run.
	 */
	public static boolean setStartUrlInfo(final String info) {
		boolean result = false;
		final Activity act = (Activity) Cocos2dxActivity.getContext();
		if (act == null) {
			Log.e("CUtilsSupport", "setStartUrlInfo 1 terminated cuz context is null");
			result = false;
		} else {
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AppActivity.setStartUrlInfo(info);
				}
			});
			
			result = true;
		}
		
		return result;
	}
	
	public static float getDPISizeX() {
		Activity act = (Activity) Cocos2dxActivity.getContext();
		// Physical pixels per inch along X as reported by the display metrics.
		return act.getResources().getDisplayMetrics().xdpi;
	}
	
	public static float getDPISizeY() {
		Activity act = (Activity) Cocos2dxActivity.getContext();
		return act.getResources().getDisplayMetrics().ydpi;
	}
	
	public static String getLanguageRegion() {
		// Locale.toString joins language and country, such as "en_US".
		return Locale.getDefault().toString();
	}

	/**
	 * Resolves the TXT record of the given name and returns its first answer, without the
	 * surrounding quotes, followed by the TTL; for example, rdata "\"abc\"" with TTL 300 gives
	 * "abc,300". It returns "" when the lookup fails or throws.
	 */
	public static String GetDnsTxt(String dns) {
		try {
			Lookup lookup = new Lookup(dns, Type.TXT);
			lookup.run();
			if (lookup.getResult() == Lookup.SUCCESSFUL) {
				String temp = lookup.getAnswers()[0].rdataToString();
				return temp.substring(1, temp.length() - 1) + ","
						+ lookup.getAnswers()[0].getTTL();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Posts to the UI thread a task that calls MyNgVoiceMgr.clear() and then finishes the current
	 * activity; the process itself is not killed here, unlike restartApp.
	 */
	public static void exitApp() {
        final Activity act = (Activity) Cocos2dxActivity.getContext();
        // 终止应用
        act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MyNgVoiceMgr.clear();
				((Activity)Cocos2dxActivity.getContext()).finish();
			}
        });
	}
	
	public static void installApk(final String apkPath) {
        final Activity act = (Activity) Cocos2dxActivity.getContext();
        // 安装
        act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {			
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// Uri.fromFile builds a file URI from the absolute path; the activity is
					// fetched again at run time because the post may run after a change of
					// activity.
					intent.setDataAndType(Uri.fromFile(new File(apkPath)),
							"application/vnd.android.package-archive");
					((Activity)Cocos2dxActivity.getContext()).startActivity(intent);
				} catch (Throwable ex) {
					Log.e("CUtilsSupport", "invoke installApk failed");
					ex.printStackTrace();
					informLuaCatchJavaException("CUtilsSupport installApk error:"
							+ ex.toString());
				}
			}
        });
	}
	
    
}
