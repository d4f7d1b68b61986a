/*
 * Tests the network diagnosis run that SdkMethod.unisdkdctool_setConfig starts from a JSON config.
 * The run connects to the configured address and port, sends HEAD probes to the configured URLs
 * and uploads a JSON document of the results. The upload goes to the Recorder, whose reply is
 * passed back to the game.
 */
package com.netease.wjdld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.netease.wjdld.unisdk.SdkMethod;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DcToolTest {
    private static JSONObject config(Recorder server, int port, boolean start) throws Exception {
        JSONObject json = new JSONObject().put("ntSetProduct", "g73").put("ntSetServerIP", "127.0.0.1")
                .put("ntSetServerPort", port).put("ntSetPatchURL", server.url("/patch"))
                .put("ntSetUploadURL", server.url("/upload")).put("ntSetProp", new JSONObject().put("k", "v"));
        // ntStart set to 1 is what starts a run; the second test shows that without it nothing is
        // sent.
        return start ? json.put("ntStart", 1) : json;
    }

    /** The next uploaded document; HEAD probes before it are passed over. */
    private static JSONObject upload(Recorder server) throws Exception {
        String request;
        do {
            request = server.next(15);
        } while (request != null && !request.startsWith("POST /upload\n"));
        // The document is everything after the first line, which holds the method and path.
        return new JSONObject(request.substring(request.indexOf('\n') + 1));
    }

    @Test
    public void aRunProbesTheServerAndUrlsAndUploadsItsDocument() throws Exception {
        // Port 0 takes a free loopback port. The open socket completes connections through its
        // backlog without accept being called, so the connect check succeeds.
        try (Recorder server = new Recorder("id-77"); ServerSocket open = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            Host.launch((String) null);
            SdkMethod.unisdkdctool_setConfig(config(server, open.getLocalPort(), true).toString());
            JSONObject doc = upload(server);
            assertEquals("v", doc.getJSONObject("prop").getString("k"));
            assertEquals("g73", doc.getString("product"));
            assertEquals(open.getLocalPort(), doc.getInt("serverPort"));
            assertTrue(doc.getJSONObject("connect").getBoolean("success"));
            // The first HEAD probe reached the Recorder and got status 200.
            assertEquals(200, doc.getJSONArray("head").getJSONObject(0).getInt("status"));
            // The Recorder's reply body, id-77, is handed back to the game and logged under the
            // tag wjdld.
            Host.await("wjdld", "onUploadID id-77");

            // The port number is kept and the socket closed, so the second run aims at a port
            // where nothing listens.
            int closed = open.getLocalPort();
            open.close();
            SdkMethod.unisdkdctool_setConfig(config(server, closed, true).toString());
            assertFalse(upload(server).getJSONObject("connect").getBoolean("success"));

            SdkMethod.unisdkdctool_setConfig(config(server, closed, false).put("ntManualPing", 1).toString());
            JSONObject ping = upload(server);
            // With ntManualPing and no ntStart, only a ping result is uploaded, with no connect or
            // head sections.
            assertTrue(ping.getJSONObject("ping").has("reachable") && !ping.has("connect") && !ping.has("head"));
        }
    }

    @Test
    public void nothingRunsWithoutAnActionOrWithBadJson() throws Exception {
        try (Recorder server = new Recorder("id")) {
            Host.launch((String) null);
            SdkMethod.unisdkdctool_setConfig(config(server, 1, false).toString());
            SdkMethod.unisdkdctool_setConfig("{");
            // Neither the config without ntStart nor the unparsable "{" makes any request within
            // the short wait.
            assertNull(server.next(2));
        }
    }
}
