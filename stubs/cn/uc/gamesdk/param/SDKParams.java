/* Plain stand-in: the named parameters of a channel SDK call. */
package cn.uc.gamesdk.param;

import java.util.HashMap;

public class SDKParams extends HashMap<String, Object> {
}
