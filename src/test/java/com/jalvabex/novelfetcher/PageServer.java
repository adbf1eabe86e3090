/*
 * Serves fixed HTML strings from the pages map over HTTP on the loopback interface and records
 * each requested path in order. Tests fill pages after construction, read requested after a fetch,
 * and close the server to stop it at once.
 */
package com.jalvabex.novelfetcher;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A plain HTTP server on 127.0.0.1 serving HTML pages by path, and counting what was asked for. */
public class PageServer implements AutoCloseable {
    public final Map<String, String> pages = new HashMap<>();
    public final List<String> requested = new ArrayList<>();
    private final HttpServer server;

    public PageServer() throws Exception {
        // Port 0 lets the system choose a free port, which url reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // The handler runs on the server's threads, so additions to the list are synchronized.
            synchronized (requested) { requested.add(path); }
            String page = pages.get(path);
            byte[] body = (page == null ? "no such page" : page).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            // An unregistered path answers 404 with a short body, so a link the test did not
            // register yields an error instead of a page.
            ex.sendResponseHeaders(page == null ? 404 : 200, body.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(body); }
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
