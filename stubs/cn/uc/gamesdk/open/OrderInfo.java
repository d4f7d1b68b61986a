/* Plain stand-in: the channel SDK's own record of an order. */
package cn.uc.gamesdk.open;

public class OrderInfo {
    private final String orderId;
    private final String orderAmount;

    public OrderInfo(String orderId, String orderAmount) {
        this.orderId = orderId;
        this.orderAmount = orderAmount;
    }

    public String getOrderId() { return orderId; }

    @Override
    public String toString() {
        return "OrderInfo{orderId=" + orderId + ", amount=" + orderAmount + "}";
    }
}
