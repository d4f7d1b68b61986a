/* Plain stand-in: the channel SDK's event receiver; its @Subscribe methods get the events. */
package cn.uc.gamesdk.even;

public abstract class SDKEventReceiver {
}
