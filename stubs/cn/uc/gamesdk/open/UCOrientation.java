/* Plain stand-in: the channel SDK's screen orientation. */
package cn.uc.gamesdk.open;

public enum UCOrientation {
    LANDSCAPE, PORTRAIT
}
