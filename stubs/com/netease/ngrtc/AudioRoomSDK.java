/*
 * Plain stand-in for the real-time voice SDK (microphone, speaker and voice server are not here):
 * it does not dial the address; it keeps the room's members and reports each step as the room
 * would.
 */
package com.netease.ngrtc;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class AudioRoomSDK {
    private static final String TAG = "AudioRoomSDK";
    private AudioRoomCallback callback;
    private ParticipantInfo self;
    private final ArrayList<ParticipantInfo> participants = new ArrayList<ParticipantInfo>();
    private final Set<String> outputMuted = new HashSet<String>();
    private boolean paused = false;

    public void initialize(Context context, String address, int port, AudioRoomCallback callback) {
        this.callback = callback;
        Log.d(TAG, "initialize " + address + ":" + port);
        callback.onInitSuccess();
    }

    public void joinRoom(String uid, String session, String roomId) {
        self = new ParticipantInfo();
        self.uid = uid;
        self.name = uid;
        self.atime = System.currentTimeMillis() / 1000;
        self.online = true;
        participants.add(self);
        Log.d(TAG, "joinRoom " + roomId);
        callback.onConnectSuccess(false);
        callback.onMemberJoined(self);
        callback.onParticipantListRefreshed(new ArrayList<ParticipantInfo>(participants), participants.size(), 0, participants.size());
    }

    public void muteInput(boolean mute) {
        if (self != null) {
            self.inputMuted = mute;
            callback.onMemberMuted(self);
        }
    }

    public void muteOutput(boolean mute, String user) {
        if (mute) {
            outputMuted.add(user);
        } else {
            outputMuted.remove(user);
        }
    }

    public void leaveRoom() {
        if (self != null) {
            self.online = false;
            participants.remove(self);
            callback.onMemberLeaved(self);
            self = null;
            callback.onDisconnect(ProtoClient.RTCError.ERR_HANGUP, "left the room");
        }
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }
}
