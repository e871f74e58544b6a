// Stand-in for the game's backend server (the one BackendIapRepository asks for a player's
// purchases), which can't be had. It listens on 127.0.0.1 only and answers
// GET /iap/list?uuid=UUID from a JSON data file, read again at each request: an object from player
// UUID to that player's purchases, where the key "*" stands for every player the file does not name:
//   {"*": [{"id": "order-1", "product": "senalux.shards.v1.pack2"}]}
// The answer is {"iaps": <that list>}, or {"iaps": []} when neither key is there.
// Run with Java 17: java stubs/backend/BackendStandIn.java PORT DATA.json
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class BackendStandIn {
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path data = Path.of(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/iap/list", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            String uuid = query != null && query.startsWith("uuid=") ? query.substring(5) : "";
            int status = 200;
            String body;
            try {
                Map<String, String> lists = members(Files.readString(data));
                body = "{\"iaps\":" + lists.getOrDefault(uuid, lists.getOrDefault("*", "[]")) + "}";
            } catch (IOException | RuntimeException e) {
                status = 500;
                body = "cannot read " + data + ": " + e;
            }
            System.out.println("GET " + exchange.getRequestURI() + " -> " + status + " " + body);
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.out.println("Backend stand-in on http://127.0.0.1:" + port + "/ serving " + data);
    }

    /** The members of a JSON object, each value as its JSON text. */
    static Map<String, String> members(String json) {
        Map<String, String> members = new HashMap<>();
        int i = skipSpace(json, 0);
        if (json.charAt(i) != '{') throw new IllegalArgumentException("not a JSON object");
        i = skipSpace(json, i + 1);
        while (json.charAt(i) != '}') {
            int keyEnd = skipValue(json, i);
            String key = json.substring(i + 1, keyEnd - 1);
            i = skipSpace(json, skipSpace(json, keyEnd) + 1);
            int end = skipValue(json, i);
            members.put(key, json.substring(i, end));
            i = skipSpace(json, end);
            if (json.charAt(i) == ',') i = skipSpace(json, i + 1);
        }
        return members;
    }

    /** The index just past the JSON value that starts at i. */
    static int skipValue(String s, int i) {
        int depth = 0;
        do {
            char c = s.charAt(i++);
            if (c == '"') {
                while (s.charAt(i) != '"') i += s.charAt(i) == '\\' ? 2 : 1;
                i++;
            } else if (c == '{' || c == '[') {
                depth++;
            } else if (c == '}' || c == ']') {
                depth--;
            } else if (depth == 0) {
                while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) i++;
            }
        } while (depth > 0);
        return i;
    }

    static int skipSpace(String s, int i) {
        while (Character.isWhitespace(s.charAt(i))) i++;
        return i;
    }
}
