/*
 * Small working replacement for the text-review service that EnvManager talks to (the real one is
 * not here). It takes form POSTs at /review/nickname and /review/words, checks that the body up to
 * "&sign=" is signed with the game's key (HMAC-SHA256, hex), and reviews the text against a word
 * list. Answers are JSON: {"code":200,"pass":true,"words":[]}, a failing text names the matched
 * words, and a bad signature or unknown game gets {"code":401,...}.
 *
 * Start: java -cp target/classes reviewserver.ReviewServer PORT WORDS_FILE GAME_ID=KEY [...]
 */
package reviewserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class ReviewServer {
    public static void main(String[] args) throws IOException {
        Map<String, String> keys = new HashMap<>();
        for (int i = 2; i < args.length; i++) {
            String[] kv = args[i].split("=", 2);
            keys.put(kv[0], kv[1]);
        }
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]), keys);
        System.out.println("review server on 127.0.0.1:" + server.getAddress().getPort());
    }

    public static HttpServer start(int port, Path wordsFile, Map<String, String> keys) throws IOException {
        List<String> words = new ArrayList<>();
        for (String line : Files.readAllLines(wordsFile, StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                words.add(line.trim().toLowerCase(Locale.ROOT));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/review/", exchange -> answer(exchange, review(exchange, words, keys)));
        server.start();
        return server;
    }

    private static String review(HttpExchange exchange, List<String> words, Map<String, String> keys) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        int at = body.lastIndexOf("&sign=");
        String key = keys.get(form.get("game_id"));
        if (at < 0 || key == null || !MessageDigest.isEqual(hmac(key, body.substring(0, at)).getBytes(StandardCharsets.UTF_8),
                form.get("sign").getBytes(StandardCharsets.UTF_8))) {
            return "{\"code\":401,\"msg\":\"bad sign\"}";
        }
        String text = form.getOrDefault("text", "").toLowerCase(Locale.ROOT);
        List<String> matched = new ArrayList<>();
        for (String word : words) {
            if (text.contains(word)) {
                matched.add("\"" + word.replace("\\", "\\\\").replace("\"", "\\\"") + "\"");
            }
        }
        return "{\"code\":200,\"pass\":" + matched.isEmpty() + ",\"words\":[" + String.join(",", matched) + "]}";
    }

    private static String hmac(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
