/* Small working replacement for the network-diagnosis tool: hears the upload's answer. */
package com.netease.unisdk.dctool;

public interface unisdkdctoolListener {
    void onUploadID(String result);
}
