package com.pelrito.slottycoon;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import compliance.ComplianceServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

//A server on loopback that records each request and answers with the JSON that the test gives for it (null: HTTP 404)
class LoopbackServer implements AutoCloseable {

    static class Request {
        final String method;
        final String path;
        final Map<String, String> form;

        Request(String method, String path, Map<String, String> form) {
            this.method = method;
            this.path = path;
            this.form = form;
        }
    }

    private final HttpServer server;
    private final BlockingQueue<Request> requests = new LinkedBlockingQueue<>();
    volatile Function<Request, String> answer = request -> "{}";

    LoopbackServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), ComplianceServer.form(exchange));
            requests.add(request);
            String reply = answer.apply(request);
            byte[] body = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    String url(String path) {
        return String.format("http://127.0.0.1:%d%s", server.getAddress().getPort(), path);
    }

    //The next request, running the main looper meanwhile
    Request take() throws InterruptedException {
        waitFor(() -> !requests.isEmpty());
        return requests.poll();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    //Runs the main looper until the condition holds
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
