/* Plain stand-in for the voice SDK: one member of a room. */
package com.netease.ngrtc;

public class ParticipantInfo {
    public String name;
    public long atime;
    public boolean inputMuted;
    public boolean online;
    public String uid;

    @Override
    public String toString() {
        return "ParticipantInfo{uid=" + uid + ", name=" + name + ", online=" + online + ", muted=" + inputMuted + "}";
    }
}
