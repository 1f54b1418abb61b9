/*
 * Stand-in for the app's backend (member.do, card.do, crown.do, ecard.do and its pages), and for the
 * outside services it reaches (identity check, PG payment pages, bank-account check, gift inbox).
 * A small HTTP server on a free loopback port that keeps the backend's state in memory, seeded from
 * seed.json, and answers each packet from that state and the request's fields. The packets of each
 * area are registered by MainPackets, SettingPackets, MemberPackets, CardPackets and CouponPackets.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BackendServer {

    /** Answers one packet (by PACKET_ID) from the state and the request's fields. */
    public interface Packet {
        JsonObject answer(Map<String, String> form, JsonObject db) throws Exception;
    }

    /** Serves one page (by path): HTML for the WebView pages, JSON for outside APIs. */
    public interface Page {
        String serve(Map<String, String> form, JsonObject db) throws Exception;
    }

    public static final String BASE_URL_PROPERTY = "backend.url";
    static final File DIR = new File("stubs/server");

    private final Map<String, Packet> packets = new HashMap<>();
    private final Map<String, Page> pages = new HashMap<>();
    /** Every request received, in order: its path and fields. */
    public final List<Map<String, String>> received = Collections.synchronizedList(new ArrayList<>());
    public final JsonObject db;
    private final HttpServer http;

    private BackendServer() throws IOException {
        db = JsonParser.parseString(new String(Files.readAllBytes(new File(DIR, "seed.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        MainPackets.register(this);
        SettingPackets.register(this);
        MemberPackets.register(this);
        CardPackets.register(this);
        CouponPackets.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on a free loopback port and routes the app's https hosts to it. */
    public static BackendServer start() throws IOException {
        BackendServer server = new BackendServer();
        System.setProperty(BASE_URL_PROPERTY, "http://127.0.0.1:" + server.http.getAddress().getPort());
        LoopbackUrls.install();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public void packet(String id, Packet packet) {
        packets.put(id, packet);
    }

    public void page(String path, Page page) {
        pages.put(path, page);
    }

    /** The last request received with this PACKET_ID, or null. */
    public Map<String, String> lastPacket(String id) {
        synchronized (received) {
            for (int i = received.size() - 1; i >= 0; i--) {
                if (id.equals(received.get(i).get("PACKET_ID"))) {
                    return received.get(i);
                }
            }
        }
        return null;
    }

    public static JsonObject ok() {
        JsonObject reply = new JsonObject();
        reply.addProperty("resultCode", "S");
        reply.addProperty("resultMessage", "");
        return reply;
    }

    /** Adds copies of the fields to the reply. */
    public static JsonObject merge(JsonObject reply, JsonObject fields) {
        fields.entrySet().forEach(e -> reply.add(e.getKey(), e.getValue().deepCopy()));
        return reply;
    }

    public static JsonObject fail(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("resultCode", "F");
        reply.addProperty("resultMessage", message);
        return reply;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type;
        int status = 200;
        try {
            Map<String, String> form = fields(exchange);
            form.put("_path", path);
            received.add(form);
            File image = new File(DIR, "image.png");
            if (path.matches(".*\\.(png|jpg|gif)$")) {
                body = Files.readAllBytes(image.toPath());
                type = "image/png";
            } else if (pages.containsKey(path)) {
                String text = pages.get(path).serve(form, db);
                body = text.getBytes(StandardCharsets.UTF_8);
                type = text.startsWith("{") || text.startsWith("[") ? "application/json" : "text/html";
            } else if (form.containsKey("PACKET_ID") && packets.containsKey(form.get("PACKET_ID"))) {
                JsonObject reply;
                synchronized (db) {
                    reply = packets.get(form.get("PACKET_ID")).answer(form, db);
                }
                reply.addProperty("PACKET_ID", form.get("PACKET_ID"));
                if (!reply.has("resultCode")) {
                    reply.addProperty("resultCode", "S");
                }
                body = reply.toString().getBytes(StandardCharsets.UTF_8);
                type = "application/json";
            } else {
                status = 404;
                body = fail("unknown request").toString().getBytes(StandardCharsets.UTF_8);
                type = "application/json";
            }
        } catch (Exception e) {
            status = 500;
            JsonObject error = new JsonObject();
            error.addProperty("resultCode", "E");
            error.addProperty("resultMessage", String.valueOf(e));
            body = error.toString().getBytes(StandardCharsets.UTF_8);
            type = "application/json";
        }
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The query's fields, then the body's: url-encoded form fields or a JSON object. */
    private static Map<String, String> fields(HttpExchange exchange) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), form);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (body.trim().startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                form.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        } else {
            parse(body, form);
        }
        return form;
    }

    private static void parse(String encoded, Map<String, String> form) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}
