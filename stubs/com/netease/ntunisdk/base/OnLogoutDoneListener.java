/* Plain stand-in: the sign-in/payment framework's logout listener. */
package com.netease.ntunisdk.base;

public interface OnLogoutDoneListener {
    void logoutDone(int code);
}
