// Stand-in for the event backend, which cannot be had: serves the event list, the event data, the
// change check and the files the data names (images, attachments, RSS feed) from a data folder.
package com.norrovio.android.event.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Data folder layout: {@code events.json} (the event list, each event may carry its own
 * "updateTimestamp"), {@code event-<id>.json} (the data of one event) and {@code files/} (served
 * under the same path, e.g. {@code files/halls/hall1.png} at {@code /halls/hall1.png}). The
 * placeholder {@code {base}} in the JSON, XML and HTML files becomes {@code http://localhost:<port>}.
 * Files are read on every request, so a test may change them while the server runs.
 *
 * <pre>
 * GET /eventlist?language=&amp;lastupdate=&amp;version=&amp;devicetype=[&amp;mandator=]  ZIP, entry events.xml
 * GET /eventdata?language=&amp;eventid=&amp;lastupdate=&amp;version=&amp;devicetype=       ZIP, entry update.xml
 * GET /isChanged?eventid=&amp;lastupdate=      200 "changed" or 204
 * GET /                                    200 (the app's online check probes the base URL)
 * GET /&lt;path&gt;                               files/&lt;path&gt;
 * </pre>
 */
public class StandInBackend {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final File dataDir;
    private final HttpServer server;
    private final ExecutorService executor;
    private final String base;

    private StandInBackend(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(port), 0);
        base = "http://localhost:" + server.getAddress().getPort();
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stand-in-backend");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    dispatch(exchange);
                } catch (RuntimeException e) {
                    send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(UTF8));
                } finally {
                    exchange.close();
                }
            }
        });
    }

    /** Starts a server on the port (0 = any free port) serving the given data folder. */
    public static StandInBackend start(int port, File dataDir) throws IOException {
        StandInBackend backend = new StandInBackend(port, dataDir);
        backend.server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Usage: StandInBackend [port (18089)] [data folder (stubs/data)] */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
        File dir = new File(args.length > 1 ? args[1] : "stubs/data");
        StandInBackend backend = start(port, dir);
        System.out.println("Stand-in event backend on " + backend.base + ", data " + dir.getAbsolutePath());
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        if (!"GET".equals(exchange.getRequestMethod())) {
            send(exchange, 405, null, null);
            return;
        }
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
        if ("/eventlist".equals(path)) {
            eventList(exchange, params);
        } else if ("/eventdata".equals(path)) {
            eventData(exchange, params);
        } else if ("/isChanged".equals(path)) {
            isChanged(exchange, params);
        } else if ("/".equals(path)) {
            send(exchange, 200, "text/plain; charset=utf-8", "event backend".getBytes(UTF8));
        } else {
            file(exchange, path);
        }
    }

    /** The list with the events changed after lastupdate; "events" and "event" are always there. */
    private void eventList(HttpExchange exchange, Map<String, String> params) throws IOException {
        if (!params.containsKey("language") || !params.containsKey("version") || !params.containsKey("devicetype")) {
            send(exchange, 400, null, null);
            return;
        }
        long lastUpdate = parseLong(params.get("lastupdate"));
        JsonObject root = JsonParser.parseString(readText(new File(dataDir, "events.json"))).getAsJsonObject();
        JsonObject events = root.getAsJsonObject("events");
        long listTimestamp = events.has("updateTimestamp") ? events.get("updateTimestamp").getAsLong() : 0;
        JsonElement given = events.get("event");
        JsonArray all = new JsonArray();
        if (given != null && given.isJsonArray()) {
            all = given.getAsJsonArray();
        } else if (given != null) {
            all.add(given);
        }
        JsonArray changed = new JsonArray();
        for (JsonElement element : all) {
            JsonObject event = element.getAsJsonObject();
            JsonElement own = event.remove("updateTimestamp");
            long timestamp = own != null ? own.getAsLong() : listTimestamp;
            if (timestamp > lastUpdate) {
                changed.add(event);
            }
        }
        events.add("event", changed);
        send(exchange, 200, "application/zip", zip("events.xml", root.toString().getBytes(UTF8)));
    }

    /** The whole event data when it changed after lastupdate, else an empty entry. */
    private void eventData(HttpExchange exchange, Map<String, String> params) throws IOException {
        if (!params.containsKey("language") || !params.containsKey("version") || !params.containsKey("devicetype")) {
            send(exchange, 400, null, null);
            return;
        }
        File file = eventFile(params.get("eventid"));
        if (file == null) {
            send(exchange, 404, null, null);
            return;
        }
        String text = readText(file);
        byte[] content = new byte[0];
        if (updateTimestamp(text) > parseLong(params.get("lastupdate"))) {
            content = text.getBytes(UTF8);
        }
        send(exchange, 200, "application/zip", zip("update.xml", content));
    }

    private void isChanged(HttpExchange exchange, Map<String, String> params) throws IOException {
        File file = eventFile(params.get("eventid"));
        if (file == null || !params.containsKey("lastupdate")) {
            send(exchange, file == null ? 404 : 400, null, null);
            return;
        }
        if (updateTimestamp(readText(file)) > parseLong(params.get("lastupdate"))) {
            send(exchange, 200, "application/json; charset=utf-8", "\"changed\"".getBytes(UTF8));
        } else {
            send(exchange, 204, null, null);
        }
    }

    private void file(HttpExchange exchange, String path) throws IOException {
        File root = new File(dataDir, "files").getCanonicalFile();
        File file = new File(root, path).getCanonicalFile();
        if (!file.getPath().startsWith(root.getPath() + File.separator) || !file.isFile()) {
            send(exchange, 404, null, null);
            return;
        }
        String name = file.getName().toLowerCase();
        String type = "application/octet-stream";
        boolean text = false;
        if (name.endsWith(".png")) {
            type = "image/png";
        } else if (name.endsWith(".pdf")) {
            type = "application/pdf";
        } else if (name.endsWith(".xml")) {
            type = "application/rss+xml; charset=utf-8";
            text = true;
        } else if (name.endsWith(".html")) {
            type = "text/html; charset=utf-8";
            text = true;
        } else if (name.endsWith(".json")) {
            type = "application/json; charset=utf-8";
            text = true;
        } else if (name.endsWith(".txt")) {
            type = "text/plain; charset=utf-8";
            text = true;
        }
        byte[] body = text ? readText(file).getBytes(UTF8) : Files.readAllBytes(file.toPath());
        send(exchange, 200, type, body);
    }

    /** event-<id>.json for a plain numeric id, or null. */
    private File eventFile(String eventId) {
        if (eventId == null || !eventId.matches("[0-9]+")) {
            return null;
        }
        File file = new File(dataDir, "event-" + eventId + ".json");
        return file.isFile() ? file : null;
    }

    private static long updateTimestamp(String eventDataJson) {
        JsonObject event = JsonParser.parseString(eventDataJson).getAsJsonObject().getAsJsonObject("event");
        return event.has("updateTimestamp") ? event.get("updateTimestamp").getAsLong() : 0;
    }

    /** The file as UTF-8 text with {base} replaced by this server's address. */
    private String readText(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), UTF8).replace("{base}", base);
    }

    private static byte[] zip(String entryName, byte[] content) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry(entryName));
        zip.write(content);
        zip.closeEntry();
        zip.close();
        return bytes.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        if (body == null || body.length == 0) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** A missing or unparsable value counts as 0, i.e. "send everything". */
    private static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return params;
    }
}
