/*
 * Plain stand-in for the Cocos2d-x helper: there is no GPU here, so its GPU info is empty.
 */
package org.cocos2dx.lib;

public class Cocos2dxHelper {
    public static String getGPUInfo() {
        return "";
    }
}
