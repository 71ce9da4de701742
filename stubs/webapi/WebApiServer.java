package webapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stands in for the app's news, article and feedback web API (api.ApiService: every call goes to
 * /Ajax/LexusApp.ashx and its "type" query picks the action). A loopback HTTP server:
 * <ul>
 * <li>list types (banner, category, autonews, lifenews, news, newsdetail, feedbackcategory) are
 * answered from the JSON file "type.json" of the data folder, or "type_nid.json" when the call
 * carries nid; a type without a file answers an empty list. "${base}" in a file becomes this
 * server's address;</li>
 * <li>uploadfiles stores the multipart part "File" in store/uploads and answers its path, or
 * 400 when that part is missing or empty;</li>
 * <li>message checks and appends the feedback (parID, mobilePhone, conts, images) to
 * store/messages.txt, one line each, and answers code 1000, or 1001 when a field is missing;</li>
 * <li>any other path is served from the data folder (pictures, pages), or 404.</li>
 * </ul>
 */
public class WebApiServer {
    private static final String PATH = "/Ajax/LexusApp.ashx";
    private final File dataDir;
    private final File storeDir;
    private final AtomicInteger uploads = new AtomicInteger();
    private HttpServer server;
    private String base;

    public WebApiServer(File dataDir, File storeDir) {
        this.dataDir = dataDir;
        this.storeDir = storeDir;
    }

    /**
     * Binds 127.0.0.1 on a free port and returns the server's address, e.g. http://127.0.0.1:40123
     */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        return base;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (!PATH.equals(path)) {
            File file = new File(dataDir, path);
            if (!path.contains("..") && file.isFile()) {
                reply(exchange, 200, Files.probeContentType(file.toPath()), Files.readAllBytes(file.toPath()));
            } else {
                reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String type = query.get("type");
        if ("uploadfiles".equals(type)) {
            String name = storeUpload(exchange.getRequestHeaders().getFirst("Content-Type"), body);
            reply(exchange, name == null ? 400 : 200, "text/plain",
                    (name == null ? "no file" : "/UploadFiles/Feedback/" + name).getBytes(StandardCharsets.UTF_8));
        } else if ("message".equals(type)) {
            String code = storeMessage(query);
            reply(exchange, 200, "application/json", ("{\"code\":" + code + "}").getBytes(StandardCharsets.UTF_8));
        } else {
            String nid = query.get("nid");
            File file = new File(dataDir, type + (nid == null ? "" : "_" + nid) + ".json");
            String json = file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "[]";
            reply(exchange, 200, "application/json", json.replace("${base}", base).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Saves the part named "File" under store/uploads, prefixed with a running number so two
     * uploads of the same name both stay. Returns the stored name, or null without such a part or
     * when it is empty.
     */
    private String storeUpload(String contentType, byte[] body) throws IOException {
        if (contentType == null || !contentType.contains("boundary=")) {
            return null;
        }
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        // ISO-8859-1 maps each byte to one char, so string positions are byte positions.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            if (!headers.contains("name=\"File\"") || !headers.contains("filename=\"")) {
                continue;
            }
            int f = headers.indexOf("filename=\"") + 10;
            String fileName = new File(headers.substring(f, headers.indexOf('"', f))).getName();
            String content = part.substring(headerEnd + 4, part.lastIndexOf("\r\n"));
            if (content.isEmpty()) {
                return null;
            }
            File dir = new File(storeDir, "uploads");
            dir.mkdirs();
            String name = uploads.incrementAndGet() + "_" + fileName;
            try (OutputStream out = new FileOutputStream(new File(dir, name))) {
                out.write(content.getBytes(StandardCharsets.ISO_8859_1));
            }
            return name;
        }
        return null;
    }

    /**
     * Appends one line "parID|mobilePhone|conts|images" to store/messages.txt. Returns 1000, or
     * 1001 (nothing stored) when parID, mobilePhone or conts is missing.
     */
    private synchronized String storeMessage(Map<String, String> query) throws IOException {
        String[] keys = {"parID", "mobilePhone", "conts", "images"};
        StringBuilder line = new StringBuilder();
        for (String key : keys) {
            String value = query.get(key);
            if ((value == null || value.isEmpty()) && !"images".equals(key)) {
                return "1001";
            }
            line.append(line.length() == 0 ? "" : "|").append(value == null ? "" : value);
        }
        storeDir.mkdirs();
        try (Writer out = new OutputStreamWriter(new FileOutputStream(new File(storeDir, "messages.txt"), true), StandardCharsets.UTF_8)) {
            out.write(line + "\n");
        }
        return "1000";
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> map = new HashMap<>();
        if (rawQuery == null) {
            return map;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static void reply(HttpExchange exchange, int code, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType == null ? "application/octet-stream" : contentType);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
