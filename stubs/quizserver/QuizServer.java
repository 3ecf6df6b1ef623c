// Stand-in for the quiz's game server (quiz.example/soccer): it registers players and renames
// them, keeping its users in memory while it runs. The app reaches it through the JVM's proxy
// settings, http.proxyHost and http.proxyPort.
// Start it on a port of this machine: java stubs/quizserver/QuizServer.java 8080
package quizserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class QuizServer {
    // user id -> { username, score }
    private final Map<Integer, String[]> users = new HashMap<>();
    private final HttpServer server;

    public QuizServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/soccer/newuser.php", exchange -> {
            Map<String, String> form = readForm(exchange);
            int id;
            synchronized (users) {
                id = users.size() + 1;
                users.put(id, new String[] {form.get("username"), form.get("score")});
            }
            answer(exchange, id);
        });
        server.createContext("/soccer/edituser.php", exchange -> {
            Map<String, String> form = readForm(exchange);
            int id = Integer.parseInt(form.get("userid"));
            synchronized (users) {
                users.put(id, new String[] {form.get("username"), form.get("score")});
            }
            answer(exchange, id);
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String userName(int id) {
        synchronized (users) {
            return users.containsKey(id) ? users.get(id)[0] : null;
        }
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void answer(HttpExchange exchange, int id) throws IOException {
        byte[] body = ("[{\"userid\":" + id + "}]").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        QuizServer server = new QuizServer(Integer.parseInt(args[0]));
        System.out.println("Quiz server stand-in on 127.0.0.1:" + server.port());
    }
}
