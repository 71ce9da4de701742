// Stand-in for the "mirror" recorder on the car's Wi-Fi: its HTTP command server (GET /?custom=1
// &cmd=N[&par=|&str=], XML replies, files served by path) and its TCP event socket, which sends
// one XML message per state change. Loopback only; state is kept here and the files in a folder
// with DRF (videos), EVT (event videos) and PHO (photos) subfolders.
package com.melnerio.easyhelp.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs an HTTP command server and a TCP event socket on loopback ports and publishes their ports
 * through system properties. Each command request is logged and answered with XML built from the
 * state held in this object's fields. State changes push one XML event to every connected client,
 * and a client whose write fails is dropped. It imitates a recorder only as far as this code goes,
 * so it proves nothing about how a real device behaves.
 */
public class MirrorCam {
    private static final String HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n";
    private static MirrorCam instance;

    public final File folder;
    private final HttpServer http;
    private final ServerSocket events;
    private final List<Socket> clients = new ArrayList<>();

    /** Setting cmd code -> status, as the setting-status command reports them. */
    public final Map<String, String> settings = new LinkedHashMap<>();
    public volatile boolean recording;
    public volatile boolean eventRecording;
    public volatile boolean overSpeed;
    public volatile boolean rearCamera = true;
    public volatile int sdCard = 1;
    public volatile String passphrase = "12345678";
    public volatile String mode = "1";
    public volatile String date;
    public volatile String time;
    public volatile int backHeight = 4;
    /** Commands received, in order, e.g. "2001 par=1". */
    public final List<String> log = new CopyOnWriteArrayList<>();

    /**
     * Starts the recorder once per process on free loopback ports and points the app at it
     * (easyhelp.mirror.host/port/httpPort), so call it before the app's HTTP classes load.
     */
    public static synchronized MirrorCam start() throws IOException {
        if (instance == null) {
            instance = new MirrorCam(Files.createTempDirectory("mirrorcam").toFile());
            System.setProperty("easyhelp.mirror.host", "127.0.0.1");
            System.setProperty("easyhelp.mirror.httpPort", String.valueOf(instance.http.getAddress().getPort()));
            System.setProperty("easyhelp.mirror.port", String.valueOf(instance.events.getLocalPort()));
        }
        return instance;
    }

    private MirrorCam(File folder) throws IOException {
        this.folder = folder;
        for (String dir : new String[]{"DRF", "EVT", "PHO"}) new File(folder, dir).mkdirs();
        resetSettings();
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/", this::handle);
        http.start();
        events = new ServerSocket(0, 5, loopback);
        Thread acceptor = new Thread(() -> {
            while (true) {
                try {
                    Socket s = events.accept();
                    synchronized (clients) {
                        clients.add(s);
                    }
                } catch (IOException e) {
                    return;
                }
            }
        }, "mirrorcam-events");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private void resetSettings() {
        settings.clear();
        settings.put("2002", "13");   // resolution
        settings.put("2003", "1");    // cyclic record time
        settings.put("2007", "1");    // microphone
        settings.put("2011", "2");    // g-sensor
        settings.put("3028", "7");    // live style
        settings.put("8050", "0");    // parking record
        settings.put("8052", "1");    // voice tips
        settings.put("8076", "4");    // rear camera height
        settings.put("8077", "4");    // front camera height
    }

    /** Adds a file to the card: dir is DRF, EVT or PHO. */
    public File addFile(String dir, String name, byte[] content) throws IOException {
        File f = new File(new File(folder, dir), name);
        Files.write(f.toPath(), content);
        return f;
    }

    /** Number of event-socket clients connected. */
    public int clientCount() {
        synchronized (clients) {
            return clients.size();
        }
    }

    /** The car goes over / back under the speed limit: commands are refused meanwhile. */
    public void setOverSpeed(boolean over) {
        overSpeed = over;
        event(over ? 11 : 12, null);
    }

    /** Sends one event message, e.g. {@code <Function><Status>13</Status></Function>}. */
    public void event(int status, String value) {
        String msg = HEAD + "<Function>\n<Status>" + status + "</Status>\n"
                + (value == null ? "" : "<Value>" + value + "</Value>\n") + "</Function>";
        synchronized (clients) {
            for (Socket s : new ArrayList<>(clients)) {
                try {
                    OutputStream out = s.getOutputStream();
                    out.write(msg.getBytes(StandardCharsets.UTF_8));
                    out.flush();
                } catch (IOException e) {
                    clients.remove(s);
                }
            }
        }
    }

    private static String reply(String cmd, String status, String value) {
        return HEAD + "<Function>\n<Cmd>" + cmd + "</Cmd>\n<Status>" + status + "</Status>\n"
                + (value == null ? "" : "<Value>" + value + "</Value>\n") + "</Function>";
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                q.put(i < 0 ? kv : kv.substring(0, i), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
        String path = ex.getRequestURI().getPath();
        String cmd = q.get("cmd");
        byte[] body;
        String type = "text/xml";
        if (!"/".equals(path)) {
            // A file of the card, or its thumbnail (cmd=4001): the file itself.
            File f = new File(folder, path);
            if (!f.isFile() || !f.getCanonicalPath().startsWith(folder.getCanonicalPath())) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            body = Files.readAllBytes(f.toPath());
            type = path.toUpperCase(Locale.ROOT).endsWith(".JPG") ? "image/jpeg" : "application/octet-stream";
        } else {
            synchronized (this) {
                log.add(cmd + (q.containsKey("par") ? " par=" + q.get("par") : "") + (q.containsKey("str") ? " str=" + q.get("str") : ""));
                body = command(cmd, q.get("par"), q.get("str")).getBytes(StandardCharsets.UTF_8);
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private String command(String cmd, String par, String str) throws IOException {
        if (overSpeed && !"3016".equals(cmd)) return reply(cmd, "-254", null);
        switch (cmd == null ? "" : cmd) {
            case "3035": // start session: Value tells whether event recording runs
                return reply(cmd, "0", eventRecording ? "1" : "0");
            case "3005":
                date = str;
                return reply(cmd, "0", null);
            case "3006":
                time = str;
                return reply(cmd, "0", null);
            case "3012":
                // The model and firmware reported here are fixed values, whatever the state.
                return HEAD + "<Function>\n<Cmd>3012</Cmd>\n<Status>0</Status>\n<DvrModel>MR-1</DvrModel>\n<FwVersion>1.0.2</FwVersion>\n</Function>";
            case "3014": {
                StringBuilder b = new StringBuilder(HEAD + "<Function>\n<Cmd>2001</Cmd>\n<Status>" + (recording ? 1 : 0) + "</Status>\n");
                for (Map.Entry<String, String> e : settings.entrySet()) {
                    b.append("<Cmd>").append(e.getKey()).append("</Cmd>\n<Status>").append(e.getValue()).append("</Status>\n");
                }
                return b.append("</Function>").toString();
            }
            case "3024":
                return reply(cmd, "0", String.valueOf(sdCard));
            case "8073":
                return reply(cmd, "0", rearCamera ? "1" : "0");
            case "8074":
                return reply(cmd, "0", eventRecording ? "1" : "0");
            case "8075":
                return reply(cmd, "0", String.valueOf(backHeight));
            case "2016":
                return reply(cmd, "0", recording ? "12" : "0");
            case "3029":
                // The SSID is fixed; only the passphrase follows command 3004.
                return HEAD + "<LIST>\n<SSID>LS-MIRROR</SSID>\n<PASSPHRASE>" + passphrase + "</PASSPHRASE>\n</LIST>";
            case "3004":
                passphrase = str;
                return reply(cmd, "0", null);
            case "3015":
                return fileList();
            case "3001":
                mode = par;
                if (!"1".equals(par) && recording) {
                    recording = false;
                    event(2, null);
                }
                return reply(cmd, "0", null);
            // Recording only flips the flag and sends event 1 or 2. No video is written to DRF, so
            // files there come only from addFile.
            case "2001":
                if ("1".equals(par) != recording) {
                    recording = "1".equals(par);
                    event(recording ? 1 : 2, null);
                }
                return reply(cmd, "0", null);
            case "8072":
                eventRecording = true;
                // The event video is a four-byte placeholder file, not footage.
                addFile("EVT", "EVT" + System.currentTimeMillis() + ".MP4", new byte[]{0, 0, 0, 24});
                event(13, null);
                return reply(cmd, "0", null);
            case "2017":
                // The photo is a two-byte placeholder file, not an image.
                addFile("PHO", "PHO" + System.currentTimeMillis() + ".JPG", new byte[]{(byte) 0xFF, (byte) 0xD8});
                return reply(cmd, "0", null);
            case "3028":
                settings.put(cmd, par);
                event("7".equals(par) ? 8076 : 8077, null);
                return reply(cmd, "0", null);
            case "8076":
                backHeight = Integer.parseInt(par);
                settings.put(cmd, par);
                event(18, par);
                return reply(cmd, "0", null);
            case "8077":
                settings.put(cmd, par);
                event(17, par);
                return reply(cmd, "0", null);
            case "2002":
            case "2003":
            case "2007":
            case "2011":
            case "8050":
            case "8052":
                settings.put(cmd, par);
                return reply(cmd, "0", null);
            case "4003": {
                // str is the card path from the listing, e.g. A:\DRF\F1.MP4
                File f = new File(folder, str.replace("A:", "").replace("\\", "/"));
                return reply(cmd, f.isFile() && f.delete() ? "0" : "-1", null);
            }
            case "3010":
                for (String dir : new String[]{"DRF", "EVT", "PHO"}) {
                    File[] files = new File(folder, dir).listFiles();
                    if (files != null) for (File f : files) f.delete();
                }
                return reply(cmd, "0", null);
            case "3011":
                resetSettings();
                return reply(cmd, "0", null);
            case "3016":
                return reply(cmd, overSpeed ? "-254" : "0", null);
            case "3018":
                return reply(cmd, "0", null);
            default:
                return reply(cmd, "-256", null);
        }
    }

    private String fileList() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
        StringBuilder b = new StringBuilder(HEAD + "<LIST>\n");
        for (String dir : new String[]{"DRF", "EVT", "PHO"}) {
            File[] files = new File(folder, dir).listFiles();
            if (files == null) continue;
            for (File f : files) {
                b.append("<ALLFile><File>\n<NAME>").append(f.getName()).append("</NAME>\n<FPATH>A:\\")
                        .append(dir).append('\\').append(f.getName()).append("</FPATH>\n<SIZE>").append(f.length())
                        .append("</SIZE>\n<TIME>")
                        .append(format.format(new Date(f.lastModified()))).append("</TIME>\n</File>\n</ALLFile>\n");
            }
        }
        return b.append("</LIST>").toString();
    }
}
