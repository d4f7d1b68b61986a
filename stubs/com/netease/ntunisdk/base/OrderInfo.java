/*
 * Plain stand-in for the sign-in/payment framework's order. The price list lives on the game's
 * server, which is not here: an order is for one item at price 0 unless a test's own call sets them.
 */
package com.netease.ntunisdk.base;

public class OrderInfo {
    private final String productId;
    private String orderId = "";
    private int count = 1;
    private float productPrice = 0;
    private int orderStatus = 0;
    private String orderErrReason = "";

    public OrderInfo(String productId) {
        this.productId = productId;
    }

    public String getProductId() { return productId; }
    public String getOrderId() { return orderId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    public float getProductPrice() { return productPrice; }
    public void setProductPrice(float productPrice) { this.productPrice = productPrice; }
    public int getOrderStatus() { return orderStatus; }
    public void setOrderStatus(int orderStatus) { this.orderStatus = orderStatus; }
    public String getOrderErrReason() { return orderErrReason; }
    public void setOrderErrReason(String reason) { this.orderErrReason = reason; }
    public String getSignature() { return ""; }
    public String getOrderEtc() { return ""; }
    public String getQrCodeParams() { return ""; }
    public boolean isWebPayment() { return false; }

    @Override
    public String toString() {
        return "OrderInfo{productId=" + productId + ", orderId=" + orderId + ", count=" + count
                + ", price=" + productPrice + ", status=" + orderStatus + "}";
    }
}
