/*
 * Runs the text review against a local review server that knows game g1 with key key1 and reads a
 * word list. It checks the answers for clean and flagged texts, a wrong key, a non-http host and a
 * stopped server.
 */
package com.netease.wjdld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netease.wjdld.unisdk.SdkMethod;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import reviewserver.ReviewServer;

@RunWith(RobolectricTestRunner.class)
public class EnvTest {
    @Test
    public void textsAreReviewedBySignedRequests() throws Exception {
        // Port 0 picks a free port, and the word list file decides which words are flagged.
        HttpServer server = ReviewServer.start(0, Paths.get("stubs/reviewserver/words.txt"), Collections.singletonMap("g1", "key1"));
        String host = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            Host.launch((String) null);
            // Logging is turned on so the HttpPost error can be found in the log at the end.
            SdkMethod.envEnableLog(true);
            SdkMethod.envInitSdk("g1", "key1", host);
            JSONObject ok = new JSONObject(SdkMethod.envReviewNickname("Ann"));
            assertTrue(ok.getInt("code") == 200 && ok.getBoolean("pass"));
            JSONObject bad = new JSONObject(SdkMethod.envReviewNickname("xCheatx"));
            // Matching ignores case and finds words inside others, so xCheatx is flagged with
            // "cheat".
            assertTrue(!bad.getBoolean("pass") && bad.getJSONArray("words").getString(0).equals("cheat"));
            bad = new JSONObject(SdkMethod.envReviewWords("chat", "u1", "no scam & no cheat"));
            // The "&" is encoded, so the whole sentence is reviewed and both words come back, in
            // the order shown.
            assertEquals("[\"cheat\",\"scam\"]", bad.getJSONArray("words").toString());
            assertTrue(new JSONObject(SdkMethod.envReviewWords("chat", "u1", "hello all")).getBoolean("pass"));

            SdkMethod.envInitSdk("g1", "wrong", host);
            // With a wrong key the server still answers, with code 401, rather than the call
            // giving "".
            assertEquals(401, new JSONObject(SdkMethod.envReviewNickname("Ann")).getInt("code"));
            SdkMethod.envInitSdk("g1", "key1", "ftp://x");
            // An ftp host gives "" without any reply from the server.
            assertEquals("", SdkMethod.envReviewNickname("Ann"));
        } finally {
            server.stop(0);
        }
        SdkMethod.envInitSdk("g1", "key1", host);
        // After the server stops, the connection fails, the review gives "", and the
        // ConnectException is appended to the exception log file.
        assertEquals("", SdkMethod.envReviewNickname("Ann"));
        File log = new File(RuntimeEnvironment.getApplication().getFilesDir(), "environment_exception.log");
        assertTrue(new String(Files.readAllBytes(log.toPath())).contains("java.net.ConnectException"));
        assertTrue(Host.logged("HttpPost", "ConnectException"));
    }
}
