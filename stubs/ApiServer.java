// Stand-in for the game's account server, so that the api client and its example can be run here.
// A single-file program on the JDK's HTTP server, listening on localhost:
//   java stubs/ApiServer.java PORT LOGIN PASSWORD
// POST /login with {"login": ..., "password": ...} answers {"token": ...} for that one pair, else 401;
// GET /me with a token it issued answers {"userId": <the login>}, else 401; other paths 404.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {
    public static void main(String[] args) throws IOException {
        String login = args[1];
        String password = args[2];
        Map<String, String> tokens = new ConcurrentHashMap<>();

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if (path.equals("/login") && method.equals("POST")) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                if (login.equals(field(body, "login")) && password.equals(field(body, "password"))) {
                    String token = UUID.randomUUID().toString();
                    tokens.put(token, login);
                    answer(exchange, 200, "{\"token\": \"" + token + "\"}");
                } else {
                    answer(exchange, 401, "{\"error\": \"wrong login or password\"}");
                }
            } else if (path.equals("/me") && method.equals("GET")) {
                String auth = exchange.getRequestHeaders().getFirst("Authorization");
                String user = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7)) : null;
                if (user != null) {
                    answer(exchange, 200, "{\"userId\": \"" + user.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}");
                } else {
                    answer(exchange, 401, "{\"error\": \"not logged in\"}");
                }
            } else {
                answer(exchange, 404, "{\"error\": \"not found\"}");
            }
        });
        server.start();
        System.out.println("ApiServer listening on localhost:" + server.getAddress().getPort());
    }

    private static String field(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1).replaceAll("\\\\([\"\\\\])", "$1") : null;
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
