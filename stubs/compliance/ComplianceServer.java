// Stand-in for the compliance (campaign analytics) server that the app calls at its start and on
// each visited page: a small JDK HttpServer on loopback that works out its answers from the request.
//   POST <base>/build-analytics (campaign, app): a new user; success when a campaign was given
//   POST <base>/update/<user> (id, open_number, path, ...): records the visit; success when the user
//        is known; Notify register when the visited path shows a completed registration
package compliance;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ComplianceServer implements AutoCloseable {
    private static final Pattern UPDATE = Pattern.compile("/update/(-?\\d+)$");

    private final HttpServer server;
    private final AtomicInteger lastUser = new AtomicInteger();
    private final Set<Integer> users = ConcurrentHashMap.newKeySet();

    public ComplianceServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    //Where later updates go: the compliance answer's "path"
    public String baseUrl() {
        return String.format("http://%s:%d/game", server.getAddress().getHostString(), server.getAddress().getPort());
    }

    public String complianceUrl() {
        return baseUrl() + "/build-analytics";
    }

    @Override
    public void close() {
        server.stop(0);
    }

    //The request's form-encoded body as a map
    public static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0)
                form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange);
        JsonObject answer = new JsonObject();
        Matcher update = UPDATE.matcher(exchange.getRequestURI().getPath());
        if (update.find()) {
            int user = Integer.parseInt(update.group(1));
            String visited = form.getOrDefault("path", "");
            System.out.printf("compliance: user %d visited %s%n", user, visited);
            answer.addProperty("success", users.contains(user));
            if (visited.contains("thankyou_register") || visited.contains("externalRegistrationComplete"))
                answer.addProperty("Notify", "register");
        } else {
            String campaign = form.getOrDefault("campaign", "");
            int user = lastUser.incrementAndGet();
            users.add(user);
            answer.addProperty("success", !campaign.isEmpty());
            answer.addProperty("game-page", "https://m.gameportal.example/offer/mobile/p7?btag=" + URLEncoder.encode(campaign, StandardCharsets.UTF_8));
            answer.addProperty("campaign", campaign);
            answer.addProperty("path", baseUrl());
            answer.addProperty("user", user);
            answer.addProperty("ip", exchange.getRemoteAddress().getAddress().getHostAddress());
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
