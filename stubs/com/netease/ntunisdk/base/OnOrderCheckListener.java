/* Plain stand-in: the sign-in/payment framework's order listener. */
package com.netease.ntunisdk.base;

public interface OnOrderCheckListener {
    void orderCheckDone(OrderInfo order);
}
