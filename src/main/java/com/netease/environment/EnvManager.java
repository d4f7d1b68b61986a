/*
 * Sends player texts to a review service as a signed form POST and returns the service's answer as
 * a string. initSDK stores the game id, key and host in static fields that every later review
 * reads, so it must run before reviewNickname or reviewWords; until then those return "". Each
 * review builds a URL-encoded body and appends an HMAC signature computed over that body. It then
 * posts the result to the host plus a path through HttpPost.
 */
package com.netease.environment;

import android.content.Context;

import com.netease.environment.config.LogConfig;
import com.netease.environment.http.HttpPost;
import com.netease.environment.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Text review: each text goes with the game id to the review service, signed with the secret key
 * (HMAC-SHA256, hex, over the form body before "&sign="), and the service's answer comes back.
 */
public class EnvManager {
    private static final String TAG = EnvManager.class.getSimpleName();
    private static String sGameId;
    private static String sSecretKey;
    private static String sHost;

    /**
     * Calling again overwrites all three fields, so later reviews use the newest game id, key and
     * host.
     */
    public static void initSDK(Context context, String gameId, String secretKey, String host) {
        LogConfig.init(context);
        sGameId = gameId;
        sSecretKey = secretKey;
        sHost = host;
    }

    public static void enableLog(boolean enable) {
        LogUtils.setEnabled(enable);
    }

    public static String reviewNickname(String nickname) {
        return review("/review/nickname", "text=" + encode(nickname));
    }

    public static String reviewWords(String type, String userId, String description) {
        return review("/review/words", "type=" + encode(type) + "&user_id=" + encode(userId) + "&text=" + encode(description));
    }

    /**
     * "" before initSDK, or when the request fails.
     */
    private static String review(String path, String params) {
        // sHost stays null until initSDK has run, so it tells whether init has happened.
        if (sHost == null) {
            LogUtils.error(TAG, "review before initSDK");
            return "";
        }
        // Worked example: game "g1", nickname "Ann" and 12345 ms give
        // "game_id=g1&text=Ann&timestamp=12", because the timestamp is in whole seconds.
        String body = "game_id=" + encode(sGameId) + "&" + params + "&timestamp=" + System.currentTimeMillis() / 1000;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(sSecretKey.getBytes("UTF-8"), "HmacSHA256"));
            StringBuilder sign = new StringBuilder();
            // Each of the 32 MAC bytes becomes two lowercase hex digits, for example 0x0a gives
            // "0a", so the sign is 64 characters long. The sign is appended after the MAC is
            // computed, so it is not covered by the MAC.
            for (byte b : mac.doFinal(body.getBytes("UTF-8"))) {
                sign.append(String.format("%02x", b));
            }
            body += "&sign=" + sign;
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            LogUtils.error(TAG, e.toString());
            LogConfig.saveExceptionLog(e);
            return "";
        }
        String answer = HttpPost.post(sHost + path, body);
        // A null from HttpPost becomes "", so callers only ever receive a string.
        return answer == null ? "" : answer;
    }

    private static String encode(String value) {
        try {
            // A null value becomes empty. URLEncoder turns spaces into "+" and "&" into "%26", so
            // "no scam & no cheat" stays inside a single form field.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
