/*
 * Stand-in for the app's web server, run on this machine with the JDK's HTTP server. It serves
 * what a data folder holds (see the README for its layout):
 * - a file, as it is: a quote by date, a verse by day of year, an image;
 * - a folder, as an article list: its files' JSON objects, newest (greatest name) first, cut by
 *   the query's limit and offset;
 * - a POST, as a push registration, which it keeps and prints.
 * Anything else is answered 404.
 */
package com.dradaria.mobility.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebServer {
    private final HttpServer server;
    private final Path data;
    private final List<String> registrations = Collections.synchronizedList(new ArrayList<>());

    public WebServer(Path data, int port) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public List<String> registrations() {
        return registrations;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if ("POST".equals(exchange.getRequestMethod())) {
                String registration = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                registrations.add(registration);
                System.out.println("push registration: " + registration);
                send(exchange, 200, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            File file = data.resolve(exchange.getRequestURI().getPath().substring(1)).toFile();
            if (file.isFile()) {
                send(exchange, 200, file.getName().endsWith(".png") ? "image/png" : "application/json", Files.readAllBytes(file.toPath()));
            } else if (file.isDirectory()) {
                send(exchange, 200, "application/json", articles(file, query(exchange.getRequestURI().getQuery())));
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        } finally {
            exchange.close();
        }
    }

    private static byte[] articles(File folder, Map<String, String> query) throws IOException {
        File[] files = folder.listFiles(File::isFile);
        Arrays.sort(files, Collections.reverseOrder());
        int offset = Math.min(Integer.parseInt(query.getOrDefault("offset", "0")), files.length);
        int end = Math.min(offset + Integer.parseInt(query.getOrDefault("limit", "" + files.length)), files.length);
        List<String> articles = new ArrayList<>();
        for (File file : Arrays.asList(files).subList(offset, end)) {
            articles.add(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
        return ("[" + String.join(",", articles) + "]").getBytes(StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(String query) {
        Map<String, String> values = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] nameAndValue = pair.split("=", 2);
            values.put(nameAndValue[0], nameAndValue.length > 1 ? nameAndValue[1] : "");
        }
        return values;
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Usage: WebServer DATA_FOLDER PORT */
    public static void main(String[] args) throws IOException {
        new WebServer(Paths.get(args[0]), Integer.parseInt(args[1]));
        System.out.println("Serving " + args[0] + " on http://localhost:" + args[1] + "/");
    }
}
