/*
 * Tests InstantVoice's room flow without the game's native library. Game shadows its native
 * callbacks and records each one as "event payload" in a list, and json parses a recorded payload
 * back. The test first checks that calls made before a successful init record nothing. It then
 * joins, switches the speaker, mutes and leaves. It drains the GL thread before reading the list,
 * so that queued callbacks have run.
 */
package com.netease.wjdld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The game's side of InstantVoice's native methods is a shadow that keeps each call. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VoiceTest.Game.class, instrumentedPackages = "com.netease.wjdld.InstantVoice")
public class VoiceTest {
    /**
     * Combined with instrumentedPackages naming InstantVoice, these methods replace its native
     * ones.
     */
    @Implements(InstantVoice.class)
    public static class Game {
        /**
         * Static and thread-safe, since entries can be added on a thread other than the test's,
         * and the list lasts across launches.
         */
        static final List<String> calls = new CopyOnWriteArrayList<>();

        @Implementation protected static void nativeOnInitSuccess() { calls.add("init"); }
        @Implementation protected static void nativeOnConnectSuccess(boolean reconnect) { calls.add("connect " + reconnect); }
        @Implementation protected static void nativeOnMemberJoined(String info) { calls.add("joined " + info); }
        @Implementation protected static void nativeOnMemberMuted(String info) { calls.add("muted " + info); }
        @Implementation protected static void nativeOnMemberLeaved(String info) { calls.add("left " + info); }
        @Implementation protected static void nativeOnParticipantListRefreshed(String info) { calls.add("list " + info); }
        @Implementation protected static void nativeOnDisconnect() { calls.add("disconnect"); }
    }

    /**
     * Checks that entry number call starts with the event and a space, then parses the rest. For
     * the event "joined", the JSON starts at index 7.
     */
    private static JSONObject json(int call, String event) throws Exception {
        String c = Game.calls.get(call);
        assertTrue(c, c.startsWith(event + " "));
        return new JSONObject(c.substring(event.length() + 1));
    }

    @Test
    public void aRoomIsInitedJoinedSwitchedMutedAndLeft() throws Exception {
        Host.launch((String) null);
        // Cleared so that only this part's calls are counted.
        Game.calls.clear();
        // Malformed JSON fails init. The joinRoom and switchSpeaker calls made before any
        // successful init record nothing, since the list below holds only the two inits.
        assertFalse(InstantVoice.initRTC("{"));
        InstantVoice.joinRoom("u1", "s", "r1");
        InstantVoice.switchSpeaker(true);
        assertTrue(InstantVoice.initRTC("{\"rpcAddress\":\"127.0.0.1\",\"rpcPort\":9000}"));
        // An empty object also inits, and a second init reports success again.
        assertTrue(InstantVoice.initRTC("{}"));
        Host.drainGLThread();
        assertEquals("[init, init]", Game.calls.toString());

        Game.calls.clear();
        InstantVoice.joinRoom("u1", "s", "r1");
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // After joining, the speaker is off until switchSpeaker turns it on or off.
        assertFalse(audio.isSpeakerphoneOn());
        InstantVoice.switchSpeaker(true);
        assertTrue(audio.isSpeakerphoneOn());
        InstantVoice.switchSpeaker(false);
        assertFalse(audio.isSpeakerphoneOn());
        // resetStatus(true) turns the speaker on and sets MODE_IN_COMMUNICATION.
        // resetStatus(false) turns the speaker off.
        InstantVoice.resetStatus(true);
        assertTrue(audio.isSpeakerphoneOn() && audio.getMode() == AudioManager.MODE_IN_COMMUNICATION);
        InstantVoice.resetStatus(false);
        assertFalse(audio.isSpeakerphoneOn());
        InstantVoice.muteInput(true);
        InstantVoice.leaveRoom();
        Host.drainGLThread();
        // The expected order, six calls in all: connect (not a reconnect), joined u1 online, a
        // participant list of one, muted, left offline, disconnect.
        assertEquals("connect false", Game.calls.get(0));
        JSONObject joined = json(1, "joined");
        assertTrue(joined.getString("uid").equals("u1") && joined.getBoolean("online"));
        JSONObject list = json(2, "list");
        assertEquals("u1", list.getJSONArray("participants").getJSONObject(0).getString("uid"));
        // The page holds one participant starting at offset 0, so offsetnext is 1.
        assertTrue(list.getInt("offset") == 0 && list.getInt("totalmember") == 1 && list.getInt("offsetnext") == 1);
        assertTrue(json(3, "muted").getBoolean("muted"));
        assertFalse(json(4, "left").getBoolean("online"));
        assertEquals("disconnect", Game.calls.get(5));
        assertEquals(6, Game.calls.size());
        // A null participant gives null rather than JSON.
        assertNull(InstantVoice.paticipantInfo2Json(null));
    }
}
