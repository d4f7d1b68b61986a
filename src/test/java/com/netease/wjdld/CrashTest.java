/*
 * Tests that the crash reporter posts script errors and uncaught exceptions as multipart forms to
 * the URL in the crashhunter.url system property. A local Recorder server keeps each request as
 * text, with method and path on the first line. Host launches the activity that sets the reporter
 * up.
 */
package com.netease.wjdld;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashTest {
    @After
    public void unset() {
        // The property is process-wide, so clearing it keeps one test's server address out of the
        // next test.
        System.clearProperty("crashhunter.url");
    }

    private static boolean hasParam(String body, String name, String value) {
        // Matches one multipart field. For name "uid" and value "u7" it looks for name="uid", a
        // blank line, u7 and a line break, all using CRLF.
        return body.contains("name=\"" + name + "\"\r\n\r\n" + value + "\r\n");
    }

    @Test
    public void scriptErrorsArePostedWithTheDefaultInfo() throws Exception {
        try (Recorder server = new Recorder("ok")) {
            System.setProperty("crashhunter.url", server.url("/report"));
            Host.launch((String) null);
            CrashHunter.setInfo("uid", "u7");
            CrashHunter.dumpScriptError("k", "md5x", "boom");
            // Waits for the next recorded request; the argument is the wait limit.
            String body = server.next(10);
            assertTrue(body, body.startsWith("POST /report\n"));
            assertTrue(hasParam(body, "project", "g73") && hasParam(body, "uid", "u7")
                    && hasParam(body, "identify", "md5x") && hasParam(body, "error_type", "SCRIPT_ERROR"));
            // crash_time must consist only of digits.
            assertTrue(body.matches("(?s).*name=\"crash_time\"\r\n\r\n\\d+\r\n.*"));
            // The script text is sent as a file named after the identify value with a .script
            // suffix.
            assertTrue(body.contains("filename=\"md5x.script\"\r\nContent-Type: text/plain\r\n\r\nboom\r\n"));
            // A second file, named after identify with a .di suffix, holds device info whose first
            // line starts with "manufacturer = ".
            assertTrue(body.matches("(?s).*filename=\"md5x.di\"\r\nContent-Type: text/plain\r\n\r\nmanufacturer = .*\r\n.*"));

            CrashHunter.setResVersion("r9");
            CrashHunter.dumpScriptErrorWithErrorType("k", "md5y", "bad", "LUA");
            body = server.next(10);
            assertTrue(hasParam(body, "error_type", "LUA") && hasParam(body, "identify", "md5y")
                    && hasParam(body, "res_version", "r9"));
            // The second report carries only its own identify, so nothing from the first report is
            // reused. The res_version set between the two reports does appear.
            assertFalse(body.contains("md5x"));
        }
    }

    @Test
    public void anUncaughtExceptionIsReportedAndHandedOn() throws Exception {
        AtomicReference<Throwable> handedOn = new AtomicReference<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // This handler is installed before launch, so the reporter's handler has a previous
        // handler to pass the exception on to.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.set(e));
        try (Recorder server = new Recorder("ok")) {
            System.setProperty("crashhunter.url", server.url("/report"));
            Host.launch((String) null);
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("bang");
            });
            crashing.start();
            // join waits until the uncaught exception has been handled before the server is read.
            crashing.join();
            String body = server.next(10);
            assertTrue(hasParam(body, "project", "g73") && body.contains("IllegalStateException: bang"));
            // The trace file name is 36 characters of hex digits and dashes, the length of a UUID
            // in its 8-4-4-4-12 text form.
            assertTrue(body.matches("(?s).*filename=\"[-0-9a-f]{36}\\.trace\".*"));
            assertEquals("bang", handedOn.get().getMessage());
        } finally {
            // Restores the runner's handler so later tests keep the normal crash behaviour.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        System.clearProperty("crashhunter.url");
        CrashHunter.dumpScriptError("k", "m", "not sent");
        // With the URL cleared, the report is not sent and the missing setting is logged instead.
        assertTrue(Host.logged("MyNetworkUtils", "not set"));
    }
}
