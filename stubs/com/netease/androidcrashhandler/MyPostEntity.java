/* Small working replacement for the crash reporter: one report's params and files. */
package com.netease.androidcrashhandler;

import java.util.LinkedHashMap;
import java.util.Map;

public class MyPostEntity {
    final Map<String, String> params = new LinkedHashMap<String, String>();
    /** file name -> {content, mime type} */
    final Map<String, String[]> files = new LinkedHashMap<String, String[]>();

    public MyPostEntity() {
    }

    public MyPostEntity(MyPostEntity other) {
        synchronized (other) {
            params.putAll(other.params);
            files.putAll(other.files);
        }
    }

    public synchronized void setParam(String key, String value) {
        params.put(key, value);
    }

    public synchronized void setFile(String content, String name, String mimeType) {
        files.put(name, new String[] {content, mimeType});
    }
}
