/* Plain stand-in: the sign-in/payment framework's login listener. */
package com.netease.ntunisdk.base;

public interface OnLoginDoneListener {
    void loginDone(int code);
}
