/* Plain stand-in: the sign-in/payment framework's init listener. */
package com.netease.ntunisdk.base;

public interface OnFinishInitListener {
    void finishInit(int code);
}
