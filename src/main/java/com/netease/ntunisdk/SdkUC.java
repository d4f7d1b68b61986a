/*
 * Bridges a game's generic SDK layer to the UCGameSdk channel SDK: init, login, logout, exit,
 * payment and role upload are each forwarded to the UCGameSdk singleton. Results mostly come back
 * asynchronously through the annotated receiver at the end of the class, which turns SDK events
 * into finishInit, loginDone, logoutDone, exitDone and checkOrderDone calls. init must run first,
 * because it registers that receiver and stores the init listener the receiver later calls.
 * checkOrder keeps the order in a field so the payment events can report on it.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.open.OrderInfo;
import cn.uc.gamesdk.open.UCOrientation;
import cn.uc.gamesdk.param.SDKParams;

import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.UniSdkUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkUC extends SdkBase{
	private static final String VER = "7.1.4";
	private static final String CHANNEL = "uc_platform";
	private static final String TAG = "UniSDK uc_platform";
	
	private boolean debugMode = false;
	/**
	 * Last order passed to pay; the order-created and pay-exit events read it, so a later
	 * checkOrder replaces the order those events report on.
	 */
	private com.netease.ntunisdk.base.OrderInfo order;
	/**
	 * Set in init before initSdk is called; the init success and failure events call finishInit on
	 * it.
	 */
	private OnFinishInitListener initListener = null;
	private boolean mRepeatCreate = false;
	
	public SdkUC(Context ctx) {
		super(ctx);
		
	}
	
	@Override
	public void init(OnFinishInitListener initListner) {
		//当存在aty栈中，位于项层时，点击activity会被调到当前页面，而不是去新起一个
		if (((Activity)myCtx).getIntent() != null &&
		(((Activity)myCtx).getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			UniSdkUtils.d(TAG, "onCreate with flag FLAG_ACTIVITY_BROUGHT_TO_FRONT");
			// When the intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, the activity is finished and
			// the UCGameSdk is never initialised here, so no receiver is registered and finishInit
			// is not called on this path.
			mRepeatCreate = true;
			setPropInt("VERIFY_TYPE", 1);
			((Activity)myCtx).finish();
			
		} else{
			setPropInt("FEATURE_EXIT_VIEW", 1);
			setPropInt("FEATURE_HAS_LOGOUT", 1);
			
			// Registered before initSdk so the init success or failure event reaches the receiver.
			UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);
			GameParamInfo gpi = new GameParamInfo();
			int cpId = getPropInt("CPID", 0);
			gpi.setCpId(cpId);
			int appId = getPropInt("APPID", 0);
	        UniSdkUtils.d(TAG, "cpId:" + cpId + ",appId:" + appId);
			gpi.setGameId(appId);
			gpi.setServerId(0);
			gpi.setEnablePayHistory(true);
			gpi.setEnableUserChange(true);
			
			int scr = getPropInt("SCR_ORIENTATION", 2);
			UniSdkUtils.d(TAG, "ConstProp.SCR_ORIENTATION:" + scr);
			// SCR_ORIENTATION values 2, 3 and 5 map to landscape and every other value to
			// portrait; the default of 2 makes landscape the fallback when the property is unset.
			if (scr == 2 || scr == 3 || scr == 5) {
				gpi.setOrientation(UCOrientation.LANDSCAPE);
			} else {
				gpi.setOrientation(UCOrientation.PORTRAIT);
			}
			
			SDKParams sdkParams = new SDKParams();
			sdkParams.put("debugMode", debugMode);
			sdkParams.put("gameParams", gpi);
			// Stays null when the activity has no intent; otherwise it is the intent's data
			// string, passed to the SDK as pull-up info.
			String pullupInfo = null;
	        if (((Activity)myCtx).getIntent() != null) {
	        	pullupInfo = ((Activity)myCtx).getIntent().getDataString();
	        	UniSdkUtils.d(TAG, "pullupInfo:" + pullupInfo);
	        }
			sdkParams.put("pullup_info", pullupInfo);
			
			
			try {
				this.initListener = initListner;
				UCGameSdk.defaultSdk().initSdk((Activity)myCtx,	sdkParams);
			} catch (AliLackActivityException e) {
				UniSdkUtils.d(TAG,"initSdk:" + e.getMessage());
				// Only this exception path calls the listener synchronously; on success the result
				// arrives later through the receiver.
				initListner.finishInit(1);
			}
		}
	}
	
	@Override
	public void setDebugMode(boolean v) {
		debugMode = v;
		UniSdkUtils.d(TAG,"setDebugMode:" + v);
	}
	
	@Override
	public void login() {
		try {
            /**
             * 启动登录
             *
             * 将'loginData'默认填null
             */
            UCGameSdk.defaultSdk().login((Activity) myCtx, null);
        } catch (AliLackActivityException e) {
            /**
             * 缺少activity异常
             */
            UniSdkUtils.d(TAG,"login AliLackActivityException:" + e.getMessage());
            // Both exception paths clear login properties and report loginDone(10) at once; a
            // normal login reports through the login success or failed events.
            resetCommonProp();
            loginDone(10);
        } catch (AliNotInitException e) {
            /**
             * SDK未初始化异常
             */
        	UniSdkUtils.d(TAG,"login AliNotInitException:" + e.getMessage());
        	resetCommonProp();
        	loginDone(10);
        }
	}
	@Override
	public String getLoginSession() {
		// The session is the sid saved by the login-success event, or the literal "not_login"
		// while logged out.
		return hasLogin() ? getPropStr("SESSION") : "not_login";
	}
	
	@Override
	public String getLoginUid() {
		return hasLogin() ? getPropStr("UIN") : "";
	}
	
	@Override
	public Map<String,String> getJfPaylMap(com.netease.ntunisdk.base.OrderInfo orderInfo) {
		// Builds the same role, amount and callback fields as checkOrder, but as a plain string
		// map with pay_version 3. It adds no cpOrderId or sign, and it sends accountId whether or
		// not a notify URL is set.
		Map<String,String> sdkParams = new HashMap<String,String>();
		String extInfo = getPropStr("UNISDK_EXT_INFO");
		String userId = getUserInfo("USERINFO_UID");
		String userName = getUserInfo("USERINFO_NAME");
		String userLevel = getUserInfo("USERINFO_GRADE");
		String zoneId = getUserInfo("USERINFO_HOSTID");
		String notifyUrl = getPropStr("PAY_CB_URL");
		String qrCodeParams = orderInfo.getQrCodeParams();

		// 网页支付时角色信息取自qrCodeParams
		if (orderInfo.isWebPayment() && !TextUtils.isEmpty(qrCodeParams)) {
			UniSdkUtils.d(TAG,"qrCodeParams=" + qrCodeParams);
        	try {
    			JSONObject jsonRes = new JSONObject(qrCodeParams);
    			userId = jsonRes.optString("USERINFO_UID");
    			userName = jsonRes.optString("USERINFO_NAME");
    			userLevel = jsonRes.optString("USERINFO_GRADE");
    			zoneId = jsonRes.optString("USERINFO_HOSTID");
			} catch (JSONException e) {
				e.printStackTrace();
				UniSdkUtils.d(TAG,"数据qrCodeParams json解析错误");
			}
		}

		sdkParams.put("pay_version", "3"); //支付版本号
        // Ampersands are stripped from each role and callback value before it is sent.
        sdkParams.put("roleId", userId.replace("&", ""));		  //角色id
        sdkParams.put("roleName", userName.replace("&", ""));	  //角色名
        sdkParams.put("grade", userLevel.replace("&", ""));			  //角色等级
        if (!TextUtils.isEmpty(extInfo)) {
        	sdkParams.put("callbackInfo", extInfo.replace("&", ""));
        }
                    
        //L10、g37 直接使用金额，并附带区服ID
        if ("L10".equalsIgnoreCase(getPropStr("JF_GAMEID")) || "g37".equalsIgnoreCase(getPropStr("JF_GAMEID"))) {
			// For these two game IDs the raw Float.toString of price times count is sent
			// unchanged, for example "4.5", and the zone ID is sent as serverId.
			sdkParams.put("amount", Float.toString(orderInfo.getProductPrice() * orderInfo.getCount()));		  //总金额
			sdkParams.put("serverId", zoneId);
        }
        //其他游戏金额保留两位小数
        else {
	        // The amount is cut to exactly two decimals by string slicing, not rounding: "4.5"
	        // gets padded to "4.50", "12.345" is cut to "12.34", and text without a dot gets
	        // ".00".
	        String bigDecimal_str = Float.toString(orderInfo.getProductPrice() * orderInfo.getCount());
	        if (bigDecimal_str.contains(".")) {
	        	String suffix = bigDecimal_str.substring(bigDecimal_str.indexOf("."));
	        	if (suffix.length() > 3) {
	        		bigDecimal_str = bigDecimal_str.substring(0,bigDecimal_str.indexOf(".")+3);
	        	} else if (suffix.length() < 3) {
	        		bigDecimal_str += "0";
	        	}
			} else {
				bigDecimal_str += ".00";
			}
            sdkParams.put("amount", bigDecimal_str);		  //总金额
        }
        if(!TextUtils.isEmpty(notifyUrl))
        {
        	sdkParams.put("notifyUrl", notifyUrl);
        }
        // UIN is the value the login-success event stores, "0".
        sdkParams.put("accountId", getPropStr("UIN").replace("&", ""));	  //用户ID
        sdkParams.put("signType", "MD5");		          //签名方式
		return sdkParams;
	}
	
	@Override
	public void checkOrder(final com.netease.ntunisdk.base.OrderInfo order) {
		UniSdkUtils.d(TAG, "order:" + order.toString());
		SDKParams sdkParams = new SDKParams();
		String extInfo = getPropStr("UNISDK_EXT_INFO"); 
		String userId = getUserInfo("USERINFO_UID");
		String userName = getUserInfo("USERINFO_NAME");
		String userLevel = getUserInfo("USERINFO_GRADE");
		String zoneId = getUserInfo("USERINFO_HOSTID");
		String notifyUrl = getPropStr("PAY_CB_URL");
		
		sdkParams.put("roleId", userId.replace("&", ""));	//角色id
		sdkParams.put("roleName", userName.replace("&", ""));		//角色名
		sdkParams.put("grade", userLevel.replace("&", ""));		//角色等级
		if (!TextUtils.isEmpty(extInfo)) {
			sdkParams.put("callbackInfo", extInfo.replace("&", ""));//透传字段
		}
		//L10、g37 直接使用金额，并附带区服ID
		if ("L10".equalsIgnoreCase(getPropStr("JF_GAMEID")) || "g37".equalsIgnoreCase(getPropStr("JF_GAMEID"))) {
			sdkParams.put("amount", Float.toString(order.getProductPrice() * order.getCount()));		//金额
			sdkParams.put("serverId", zoneId);
		}
		//其他游戏金额保留两位小数
		else {
	        String bigDecimal_str = Float.toString(order.getProductPrice() * order.getCount());
	        if (bigDecimal_str.contains(".")) {
	        	String suffix = bigDecimal_str.substring(bigDecimal_str.indexOf("."));
	        	if (suffix.length() > 3) {
	        		bigDecimal_str = bigDecimal_str.substring(0,bigDecimal_str.indexOf(".")+3);
	        	} else if (suffix.length() < 3) {
	        		bigDecimal_str += "0";
	        	}
			} else {
				bigDecimal_str += ".00";
			}
	        
            sdkParams.put("amount", bigDecimal_str);		  //总金额
		}
		if(!TextUtils.isEmpty(notifyUrl))
		{
			sdkParams.put("notifyUrl", notifyUrl);
			sdkParams.put("cpOrderId", order.getOrderId().replace("&", ""));
			sdkParams.put("accountId", getPropStr("UIN").replace("&", ""));
			sdkParams.put("signType", "MD5");
			// The order's signature is used when present; if it is empty, the order's etc field is
			// sent as the sign instead.
			if (!TextUtils.isEmpty(order.getSignature())) {
				sdkParams.put("sign", order.getSignature());//签名字段
			} else {
				sdkParams.put("sign", order.getOrderEtc());//签名字段
			}
			
			try {
				// Stored before pay so the payment events, which may fire later, can find this
				// order.
				this.order = order;
				UniSdkUtils.d(TAG,"sdkParams:" + sdkParams.toString());
				UCGameSdk.defaultSdk().pay((Activity)myCtx,sdkParams);
			} catch (IllegalArgumentException e) {
				UniSdkUtils.d(TAG,"checkOrder:" + e.getMessage());
				order.setOrderStatus(3);
				checkOrderDone(order);
			} catch (AliLackActivityException e) {
				UniSdkUtils.d(TAG,"checkOrder:" + e.getMessage());
				order.setOrderStatus(3);
				checkOrderDone(order);
			} catch (AliNotInitException e) {
				UniSdkUtils.d(TAG,"checkOrder:" + e.getMessage());
				order.setOrderStatus(3);
				checkOrderDone(order);
			}
		} else {
			UniSdkUtils.d(TAG, "没有设置回调地址");
			Toast.makeText(myCtx, "需要设置支付回调地址：SdkMgr.getInst().setPropStr(ConstProp.PAY_CB_URL, XXX)", Toast.LENGTH_SHORT).show();
			order.setOrderErrReason("没有设置回调地址");
			order.setOrderStatus(3);
			checkOrderDone(order);
		}
	}
	
	@Override
	public void logout() {
		UniSdkUtils.d(TAG,"logout...");
        try {
            /**
             * 登出行为
             */
			UCGameSdk.defaultSdk().logout((Activity)myCtx, null);
        } catch (AliLackActivityException e) {
        	UniSdkUtils.d(TAG,"logout exception:" + e.getMessage());
        } catch (AliNotInitException e) {
        	UniSdkUtils.d(TAG,"logout exception:" + e.getMessage());
        }
	}
	@Override
	public boolean openExitView() {
		try {
			/**
			* 游戏退出行为，弹出退出框/强退游戏
			*/
			UCGameSdk.defaultSdk().exit((Activity)myCtx, null);
        } catch(Exception e) {
        	UniSdkUtils.d(TAG,"openExitView exception:" + e.getMessage());
			openExitViewFailed();
        }
		// Returns true whether or not exit succeeded; a failure is reported through
		// openExitViewFailed instead.
		return true;
	}
	@Override
	public void openManager() {};
	
	@Override
	public void exit() {
		super.exit(); 
		// After unregistering, no more SDK events reach this instance.
		UCGameSdk.defaultSdk().unregisterSDKEventReceiver(receiver);
		receiver = null;		
	}
		
	@Override
	public void upLoadUserInfo() {
		// Submits role data only when grade and role creation time both parse; the other four
		// values go through as plain strings.
		SDKParams sdkParams = new SDKParams();
		String roleId = getUserInfo("USERINFO_UID");
		String roleName = getUserInfo("USERINFO_NAME");
		String roleLevel = getUserInfo("USERINFO_GRADE");
		String roleCTime = getUserInfo("USERINFO_ROLE_CTIME");
		String zoneId = getUserInfo("USERINFO_HOSTID");
		String zoneName = getUserInfo("USERINFO_HOSTNAME");
		
		UniSdkUtils.d(TAG,String.format("roleId:%s,roleName:%s,roleLevel:%s,roleCTime:%s,zoneId:%s,zoneName:%s",roleId,roleName,roleLevel,roleCTime,zoneId,zoneName));
		sdkParams.put("roleId", roleId); //*用户角色ID
		sdkParams.put("roleName", roleName); //*用户角色名称
		try {
			// Grade and role creation time must be decimal integers. On empty or non-numeric text
			// Long.parseLong throws, and the role data is not submitted; the failure is logged below.
			sdkParams.put("roleLevel", Long.parseLong(roleLevel)); //*用户角色等级（必须是整数）
			sdkParams.put("roleCTime", Long.parseLong(roleCTime)); //*用户角色创建时间
			sdkParams.put("zoneId", zoneId); // *当前登录的游戏区服ID
			sdkParams.put("zoneName", zoneName); //当前登录的游戏区服名称
			UniSdkUtils.d(TAG, "sdkParams:" + sdkParams.toString());
			UCGameSdk.defaultSdk().submitRoleData((Activity) myCtx,sdkParams);
		} catch (AliNotInitException e) {
			UniSdkUtils.d(TAG,"upLoadUserInfo exception:" + e.getMessage());
		} catch (AliLackActivityException e) {
			UniSdkUtils.d(TAG,"upLoadUserInfo exception:" + e.getMessage());
		} catch (NumberFormatException e) {
			UniSdkUtils.d(TAG,"upLoadUserInfo exception:" + e.getMessage());
		}
	}
	
	@Override
	public String getChannel() {
		return CHANNEL;
	}
	
	@Override
	public String getSDKVersion() {
		 return VER;
	}
	
	@Override
	public String getUniSDKVersion() {
		 // The version string gets a "(1)" suffix, giving "7.1.4(1)".
		 return VER + "(1)";
	}
	
	/**
	 * The UCGameSdk dispatches events to these private methods by the event number in each
	 * Subscribe annotation. Each handler translates one event into the matching base-class
	 * callback.
	 */
	SDKEventReceiver receiver = new SDKEventReceiver() {
		@Subscribe(event = 1)
		private void onInitSucc() {
			UniSdkUtils.d(TAG,"onInitSucc");
			((Activity)myCtx).runOnUiThread(new Runnable(){
				public void run() {
					initListener.finishInit(0);
				}
			});
		}

		@Subscribe(event = 2)
		private void onInitFailed(String data) {
			UniSdkUtils.d(TAG,"onInitFailed:" + data);
			((Activity)myCtx).runOnUiThread(new Runnable(){
				public void run() {
					initListener.finishInit(1);
				}
			});
		}

		@Subscribe(event = 4)
		private void onLoginSucc(String sid) {
			// UIN is always set to "0"; the user is identified only by the sid, which becomes the
			// session.
			setPropStr("UIN", "0");
			setPropStr("SESSION", sid);
			setPropInt("LOGIN_STAT", 1);
			loginDone(0);
		}

		@Subscribe(event = 5)
		private void onLoginFailed(String data) {
			UniSdkUtils.d(TAG,"onLoginFailed:" + data);
			// Login properties are cleared before loginDone(10) is reported, so getLoginSession
			// and getLoginUid fall back to their logged-out values.
			resetCommonProp();
			loginDone(10);
		}

		@Subscribe(event = 13)
		private void onLogoutSucc() {
			UniSdkUtils.d(TAG,"onLogoutSucc");
			resetCommonProp();
			logoutDone(0);
		}

		@Subscribe(event = 14)
		private void onLogoutFailed() {
			UniSdkUtils.d(TAG,"onLogoutFailed");
			// Login properties are left as they were; only logoutDone(1) is reported.
			logoutDone(1);
		}

		@Subscribe(event = 15)
		private void onExit(String strData) {
			UniSdkUtils.d(TAG,"onExit:" + strData);
			// exitDone is called only when the SDK confirms exit; the cancel handler below reports
			// nothing.
			exitDone();
		}

		@Subscribe(event = 16)
		private void onExitCanceled(String strData) {
			UniSdkUtils.d(TAG,"onExitCanceled:" + strData);
		}

		@Subscribe(event = 7)
		private void onCreateOrderSucc(OrderInfo orderInfo) {
			UniSdkUtils.d(TAG,"uc orderId:"+orderInfo.getOrderId() + ",orderInfo:" + orderInfo.toString());
			// The SDK's OrderInfo is only logged; the stored order from checkOrder is marked with
			// status 2 and reported. If no order was stored, an error is logged and nothing is
			// reported.
			if (order != null) {
				order.setOrderStatus(2);
				checkOrderDone(order);
			} else {
				UniSdkUtils.e(TAG, "order null");
			}
		}

		@Subscribe(event = 8)
		private void onPayUserExit(OrderInfo orderInfo) {
			if (order != null) {
				// Leaving the payment marks the stored order with status 3; the field is not
				// cleared, so the same order is reported again if another payment event arrives.
				order.setOrderStatus(3);
				checkOrderDone(order);
			} else {
				UniSdkUtils.e(TAG, "order null");
			}
		}
	};
}
