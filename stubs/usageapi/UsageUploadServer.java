package usageapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the device usage upload service (ybs/utils/RequestUtils, GpsLocationService): a
 * loopback HTTP server. POST /ybsBoutiqueDataServer/dev/devData keeps the posted JSON body and
 * answers {"code":200,"msg":"success","data":{}}; an empty body answers code 400. Point the app at
 * it with the system property easyhelp.upload.url = {@link #getBaseUrl()}.
 */
public class UsageUploadServer {
    public static final String PATH = "/ybsBoutiqueDataServer/dev/devData";
    private final List<String> posted = new ArrayList<>();
    private HttpServer server;

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PATH, this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The bodies posted so far, oldest first. */
    public synchronized List<String> getPosted() {
        return new ArrayList<>(posted);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 405;
        if ("POST".equals(exchange.getRequestMethod())) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            code = body.isEmpty() ? 400 : 200;
            if (code == 200) {
                synchronized (this) {
                    posted.add(body);
                }
            }
        }
        byte[] reply = ("{\"code\":" + code + ",\"msg\":\"" + (code == 200 ? "success" : "error") + "\",\"data\":{}}")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }
}
