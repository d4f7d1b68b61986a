/* Plain stand-in for the voice SDK's protocol client: only its error codes. */
package com.netease.ngrtc;

public class ProtoClient {
    public enum RTCError {
        ERR_HANGUP, ERR_GATEWAY_CLOSED, ERR_RPC_PROXY, ERR_NGRTC_CLOSED
    }
}
