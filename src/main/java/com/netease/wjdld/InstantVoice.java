/*
 * Bridges native game code to a voice-chat room SDK. The static methods create one shared SDK
 * instance and then join or leave rooms, mute, and route audio. MyRoomCallback receives SDK events
 * and re-posts each one as a native call queued on the Cocos2d-x GL view. initRTC must run first,
 * since every other control method does nothing until it has set m_inst (or m_audioManager for the
 * speaker methods). Participant data crosses to native code as JSON strings, and error codes as
 * enum ordinals.
 */
package com.netease.wjdld;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.netease.ngrtc.AudioRoomCallback;
import com.netease.ngrtc.AudioRoomSDK;
import com.netease.ngrtc.ParticipantInfo;
import com.netease.ngrtc.ProtoClient;

import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InstantVoice
{

  private static final String TAG = "NGRTC_" + InstantVoice.class.getSimpleName();
  private static boolean m_isUseSpeaker;
  /**
   * Set by initRTC after the SDK is created and null before that, so switchSpeaker and resetStatus
   * do nothing until init has succeeded.
   */
  private static AudioManager m_audioManager = null;
  /**
   * These are implemented natively, and each one is invoked only from a Runnable queued on the GL
   * view, never directly from the SDK callback.
   */
  private native static void nativeOnInitSuccess();
  private native static void nativeOnInitFailed(int errCode, String errMsg);
  private native static void nativeOnConnectSuccess(boolean isReconnecting);
  private native static void nativeOnMemberJoined(String info);
  private native static void nativeOnMemberMuted(String info);
  private native static void nativeOnMemberLeaved(String info);
  private native static void nativeOnParticipantListRefreshed(String info);
  private native static void nativeOnError(int errCode, String errMsg);
  private native static void nativeOnReconnect(int errCode);
  private native static void nativeOnDisconnect();
  private native static void nativeOnSpeakBegin(String uid);
  private native static void nativeOnSpeakEnd(String uid);

  /**
   * Both are created together in initRTC and cleared together if initialization throws; a non-null
   * m_inst is the guard the room and lifecycle methods check.
   */
  private static AudioRoomCallback m_cb = null;
  private static AudioRoomSDK m_inst = null;

  /**
   * Receives SDK events and hands each one to native code through GLSurfaceView.queueEvent, so the
   * native handlers run on the render thread. Arguments are captured as final values or prebuilt
   * JSON before queueing.
   */
  public static class MyRoomCallback implements AudioRoomCallback
  {
    public void onInitSuccess() {
      Log.i(TAG, "onInitSuccess");
      Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable(){
          public void run(){
            nativeOnInitSuccess();
          }
        });
    }

    public void onInitFailed(final int errCode, final String errMsg) {
      Log.e(TAG, "onInitFailed");
      Log.d(TAG, "errCode:" + errCode);
      Log.d(TAG, "errMsg:" + errMsg);
      Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable(){
       	  public void run(){
            nativeOnInitFailed(errCode,errMsg);
          }
        });
    }

    public void onConnectSuccess(final boolean bReconnect) {
      Log.i(TAG, "onConnectSuccess");
      Log.d(TAG, "bReconnect=" + bReconnect);
      Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable(){
          public void run(){
            nativeOnConnectSuccess(bReconnect);
          }
        });
    }

    public void onMemberJoined(ParticipantInfo info) {
      Log.i(TAG, "onMemberJoined, info:" + info);
      // A null info yields null here, and the event is then dropped instead of being forwarded.
      final JSONObject ret = paticipantInfo2Json(info);
      if (ret != null) {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable(){
            public void run(){
              nativeOnMemberJoined(ret.toString());
            }
          });
      }
    }

    public void onMemberMuted(ParticipantInfo info) {
      Log.i(TAG, "onMemberMuted, info:" + info);
      final JSONObject ret = paticipantInfo2Json(info);
      if (ret != null) {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable(){
            public void run(){
              nativeOnMemberMuted(ret.toString());
            }
          });
      }
    }

    public void onMemberLeaved(ParticipantInfo info) {
      Log.i(TAG, "onMemberLeaved, info:" + info);
      final JSONObject ret = paticipantInfo2Json(info);
      if (ret != null) {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable(){
            public void run(){
              nativeOnMemberLeaved(ret.toString());
            }
          });
      }
    }

    /**
     * Builds one JSON page of the member list: participants holds the converted entries with null
     * infos skipped, and offset, totalmember and offsetnext are passed through unchanged. For
     * example, three infos with one null give a two-element array.
     */
    public void onParticipantListRefreshed(ArrayList<ParticipantInfo> participants, int total, int offset, int offsetnext){
      Log.i(TAG, "onParticipantListRefreshed");
      Log.d(TAG, "total=" + total);
      Log.d(TAG, "offset=" + offset);
      Log.d(TAG, "offsetnext=" + offsetnext);
      JSONArray jsonParticipants = new JSONArray();
      for (ParticipantInfo participantInfo : participants) {
        JSONObject jsonPaticipant = paticipantInfo2Json(participantInfo);
        if (jsonPaticipant != null) {
          jsonParticipants.put(jsonPaticipant);
        }
      }
      final JSONObject ret = new JSONObject();
      try {
        ret.put("participants", jsonParticipants);
        ret.put("offset", offset);
        ret.put("totalmember", total);
        ret.put("offsetnext", offsetnext);
      } catch (JSONException e) {
        Log.e("InstanVoice", "invoke onParticipantListRefreshed failed");
        e.printStackTrace();
      }
      Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable(){
          public void run(){
            nativeOnParticipantListRefreshed(ret.toString());
          }
        });
    }

    public void onError(final ProtoClient.RTCError errCode, final String errMsg) {
      Log.i(TAG, "onError, errCode:" + errCode + " errMsg:" + errMsg);
      Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable(){
          public void run(){
            // Native code receives the enum's position, not its name, so reordering the RTCError
            // constants changes the codes native code sees.
            nativeOnError(errCode.ordinal(), errMsg);
          }
        });
    }

    public void onReconnect(final ProtoClient.RTCError errCode) {
      Log.i(TAG, "onReconnect, errCode:" + errCode);
      // All four branches are empty, so every error code reaches the native reconnect handler
      // below.
      if (ProtoClient.RTCError.ERR_HANGUP.equals(errCode)) {
        // Do nothing if hanging up.
      } else if (ProtoClient.RTCError.ERR_GATEWAY_CLOSED.equals(
            errCode)) {
        // Do nothing if gateway closing.
      } else if (ProtoClient.RTCError.ERR_RPC_PROXY.equals(
            errCode)) {
      } else if (ProtoClient.RTCError.ERR_NGRTC_CLOSED.equals(
            errCode)) {
      }
      Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable(){
          public void run(){
            nativeOnReconnect(errCode.ordinal());
          }
        });
    }

    public void onSpeakBegin(final String uid) {
      Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
          public void run(){
            nativeOnSpeakBegin(uid);
          }
        });
    }

    public void onSpeakEnd(final String uid) {
      Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
          public void run(){
            nativeOnSpeakEnd(uid);
          }
        });
    }

    /**
     * Neither errCode nor errMsg is forwarded; native code only learns that a disconnect happened.
     */
    public void onDisconnect(ProtoClient.RTCError errCode, String errMsg) {
      Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable(){
          public void run(){
            nativeOnDisconnect();
          }
        });
    }

    /**
     * Headset plug events are accepted and ignored.
     */
    @Override
    public void onHeadsetPlugged(boolean pluged) {
    }
  }

  /**
   * Converts one participant to JSON with the keys name, atime, muted (taken from inputMuted),
   * online and uid. Returns null for a null info; if a JSONException occurs, it is printed and the
   * keys added so far are kept.
   */
  public static JSONObject paticipantInfo2Json(ParticipantInfo info) {
    JSONObject ret = null;
    if (info != null) {
      ret = new JSONObject();
      try {
        ret.put("name", info.name);
        ret.put("atime", info.atime);
        ret.put("muted", info.inputMuted);
        ret.put("online", info.online);
        ret.put("uid", info.uid);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return ret;
  }

  /**
   * On the first call, parses cfgString, reads rpcAddress and rpcPort, creates the callback and
   * SDK, initializes the SDK with the activity context, resumes it and fetches the AudioManager.
   * Later calls skip creation and report success again through the existing callback. Bad JSON, a
   * missing key or an exception from initialize returns false and clears m_inst and m_cb, so the
   * next call retries from scratch.
   */
  public static boolean initRTC(String cfgString) {
    Log.i(TAG, "initRTC");
    boolean ret = true;
    try {
      JSONObject jsonCfg = new JSONObject(cfgString);
      if (null == m_inst) {
        String rpcAddress = jsonCfg.getString("rpcAddress");
        int rpcPort = jsonCfg.getInt("rpcPort");
        m_cb = new MyRoomCallback();
        m_inst = new AudioRoomSDK();
        m_inst.initialize(Cocos2dxActivity.getContext(),rpcAddress,rpcPort,m_cb);
        // Manage life cycle
        InstantVoice.onResume();
        m_audioManager =  (AudioManager) Cocos2dxActivity.getContext().getSystemService(Context.AUDIO_SERVICE);
      } else {
        // Calls the callback directly, which queues nativeOnInitSuccess just as a fresh init
        // would.
        m_cb.onInitSuccess();
      }
    } catch (Exception e) {
      Log.e("InstanVoice", "invoke initRTC failed");
      e.printStackTrace();
      ret = false;
      m_inst = null;
      m_cb = null;
    }
    return ret;
  }

  public static void joinRoom(String uid,String session,String roomid){
    if(m_inst != null){
      Log.i(TAG, "joinRoom " +uid+" "+session+" "+roomid);
      m_inst.joinRoom(uid, session, roomid);
    }
  }

  public static void leaveRoom(){
    if(m_inst != null){
      m_inst.leaveRoom();
    }
  }

  public static void muteInput(boolean mute) {
    if(m_inst != null){
      m_inst.muteInput(mute);
    }
  }

  public static void muteOutput(boolean mute, String user) {
    if(m_inst != null){
      m_inst.muteOutput(mute, user);
    }
  }

  /**
   * Stores the choice and applies it to the speakerphone; this is ignored before initRTC has
   * fetched the audio manager.
   */
  public static void switchSpeaker(boolean useSpeaker){
    if(m_audioManager != null){
      m_isUseSpeaker = useSpeaker;
      m_audioManager.setSpeakerphoneOn(m_isUseSpeaker);
    }
  }

  /**
   * Puts audio into communication mode first, then applies the speaker choice through
   * switchSpeaker.
   */
  public static void resetStatus(boolean useSpeaker){
    if(m_audioManager != null){
      m_audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
      switchSpeaker(useSpeaker);
    }
  }

  /**
   * Forwarded to the SDK only when it exists; initRTC also calls onResume once right after
   * creating it.
   */
  public static void onPause(){
    if(m_inst != null){
      m_inst.onPause();
    }
  }

  public static void onResume(){

    if(m_inst != null){
      m_inst.onResume();
    }

  }
}
