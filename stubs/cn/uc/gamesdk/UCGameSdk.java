/*
 * Plain stand-in for the channel's sign-in/payment SDK (the channel's service is not here). It
 * answers each call with the event a user would cause and delivers it to the registered receivers'
 * @Subscribe(event = N) methods: init 1, login 4 with a session id it makes, logout 13, exit 15, and
 * pay 8: the user left without paying, since no payment can be made here.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.util.Log;

import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.open.OrderInfo;
import cn.uc.gamesdk.param.SDKParams;

import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class UCGameSdk {
    private static final String TAG = "UCGameSdk";
    private static final UCGameSdk sInstance = new UCGameSdk();
    private final List<SDKEventReceiver> receivers = new CopyOnWriteArrayList<SDKEventReceiver>();
    private boolean inited = false;

    public static UCGameSdk defaultSdk() {
        return sInstance;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.add(receiver);
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        check(activity);
        Log.d(TAG, "initSdk " + params);
        inited = true;
        deliver(1);
    }

    public void login(Activity activity, String loginData) throws AliLackActivityException, AliNotInitException {
        checkInited(activity);
        deliver(4, UUID.randomUUID().toString());
    }

    public void logout(Activity activity, String data) throws AliLackActivityException, AliNotInitException {
        checkInited(activity);
        deliver(13);
    }

    public void exit(Activity activity, String data) throws AliLackActivityException, AliNotInitException {
        checkInited(activity);
        deliver(15, "exit");
    }

    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        checkInited(activity);
        Log.d(TAG, "pay " + params);
        deliver(8, new OrderInfo(String.valueOf(params.get("cpOrderId")), String.valueOf(params.get("amount"))));
    }

    public void submitRoleData(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        checkInited(activity);
        Log.d(TAG, "submitRoleData " + params);
    }

    private static void check(Activity activity) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
    }

    private void checkInited(Activity activity) throws AliLackActivityException, AliNotInitException {
        check(activity);
        if (!inited) {
            throw new AliNotInitException();
        }
    }

    private void deliver(int event, Object... args) {
        for (SDKEventReceiver receiver : receivers) {
            for (Method m : receiver.getClass().getDeclaredMethods()) {
                Subscribe s = m.getAnnotation(Subscribe.class);
                if (s != null && s.event() == event && m.getParameterTypes().length == args.length) {
                    try {
                        m.setAccessible(true);
                        m.invoke(receiver, args);
                    } catch (ReflectiveOperationException e) {
                        Log.e(TAG, "event " + event + " failed", e);
                    }
                }
            }
        }
    }
}
