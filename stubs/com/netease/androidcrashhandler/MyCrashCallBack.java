/* Small working replacement for the crash reporter: run at crash time, before the report is sent. */
package com.netease.androidcrashhandler;

public interface MyCrashCallBack {
    void crashCallBack();
}
