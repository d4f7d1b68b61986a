/* Plain stand-in: the sign-in/payment framework's exit-view listener. */
package com.netease.ntunisdk.base;

public interface OnExitListener {
    void exitApp();

    void onOpenExitViewFailed();
}
