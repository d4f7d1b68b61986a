/*
 * Records the requests that tests make over HTTP. Each request's method, path and body are queued
 * for next to poll, and every request gets the same 200 answer.
 */
package com.netease.wjdld;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** An HTTP server on 127.0.0.1 that keeps each request as "METHOD path\nbody" and answers a text. */
final class Recorder implements AutoCloseable {
    private final HttpServer server;
    private final BlockingQueue<String> requests = new LinkedBlockingQueue<>();

    Recorder(String answer) throws IOException {
        // Port 0 lets the system pick a free port, which url reads back. Backlog 0 uses the system
        // default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Stored as, for example, "POST /cb\nk=v". Only the path is kept, not the query
            // string.
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + "\n" + body);
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            boolean head = "HEAD".equals(exchange.getRequestMethod());
            // HEAD gets -1, meaning no body, and nothing is written. Other methods get the
            // answer's UTF-8 byte length.
            exchange.sendResponseHeaders(200, head ? -1 : out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                if (!head) {
                    os.write(out);
                }
            }
        });
        server.start();
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** The next request, or null when none comes within the seconds given. */
    String next(int seconds) throws InterruptedException {
        return requests.poll(seconds, TimeUnit.SECONDS);
    }

    @Override
    public void close() {
        // Delay 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }
}
