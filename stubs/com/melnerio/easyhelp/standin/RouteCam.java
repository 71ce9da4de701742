// Stand-in for the "route" dash cam on the car's Wi-Fi (192.168.42.1:2015): a loopback TCP server
// speaking its binary frames (EE AA c1 c2, payload length LE, 4 zero bytes, payload). Files come
// from a folder (videos *.mp4 and pictures *.jpeg; videos in its "emergency" subfolder are event
// videos); settings, version, SD state and Wi-Fi are kept here. On connect it reports its mode
// (04_06) and asks for the time (02_09); each request is answered with the same c1/c2.
package com.melnerio.easyhelp.standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

public class RouteCam {
    /** Chunk size of a download: a request for chunk i reads from i * UNIT. */
    public static final int UNIT = 307200;
    private static RouteCam instance;

    public final File folder;
    private final ServerSocket server;
    private volatile Socket client;
    private volatile OutputStream out;

    public volatile int resolution, duration, audio, gps, gsensor, move;
    public volatile int sd = 1;
    public volatile int mode = 1;
    public volatile String ssid = "Lexus_DVR_I_01";
    public volatile String password = "12345678";
    /** The time the app sent (02_09), in its local-shifted ms; 0 until then. */
    public volatile long clock;
    /** Requests received, as "c1_c2". */
    public final List<String> received = new ArrayList<>();

    /**
     * Starts the camera once per process on a free loopback port and points the app at it
     * (easyhelp.route.host/port).
     */
    public static synchronized RouteCam start() throws IOException {
        if (instance == null) {
            instance = new RouteCam(Files.createTempDirectory("routecam").toFile());
            System.setProperty("easyhelp.route.host", "127.0.0.1");
            System.setProperty("easyhelp.route.port", String.valueOf(instance.server.getLocalPort()));
        }
        return instance;
    }

    private RouteCam(File folder) throws IOException {
        this.folder = folder;
        new File(folder, "emergency").mkdirs();
        reset();
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            while (true) {
                try {
                    Socket s = server.accept();
                    Thread reader = new Thread(() -> serve(s), "routecam-client");
                    reader.setDaemon(true);
                    reader.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "routecam");
        t.setDaemon(true);
        t.start();
    }

    private void reset() {
        resolution = 1;
        duration = 1;
        audio = 1;
        gps = 1;
        gsensor = 2;
        move = 2;
    }

    public File addFile(String name, byte[] content, boolean emergency) throws IOException {
        File f = new File(emergency ? new File(folder, "emergency") : folder, name);
        Files.write(f.toPath(), content);
        return f;
    }

    /** A frame as the camera writes it. */
    public static byte[] frame(int c1, int c2, byte[] payload) {
        byte[] f = new byte[12 + payload.length];
        f[0] = (byte) 0xEE;
        f[1] = (byte) 0xAA;
        f[2] = (byte) c1;
        f[3] = (byte) c2;
        putLE(f, 4, payload.length, 4);
        System.arraycopy(payload, 0, f, 12, payload.length);
        return f;
    }

    /** Writes raw bytes to the connected app. */
    public void send(byte[] bytes) throws IOException {
        OutputStream o = out;
        if (o == null) throw new IOException("no app connected");
        synchronized (o) {
            o.write(bytes);
            o.flush();
        }
    }

    public void push(int c1, int c2, byte[] payload) throws IOException {
        send(frame(c1, c2, payload));
    }

    /** The camera drops the link (e.g. it went out of Wi-Fi range). */
    public void dropLink() throws IOException {
        if (client != null) client.close();
    }

    private void serve(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            client = s;
            out = s.getOutputStream();
            push(4, 6, new byte[]{(byte) mode, 1});
            push(2, 9, new byte[0]);
            while (true) {
                // resync on EE AA
                if (in.readUnsignedByte() != 0xEE) continue;
                if (in.readUnsignedByte() != 0xAA) continue;
                byte[] head = new byte[10];
                in.readFully(head);
                byte[] payload = new byte[(int) getLE(head, 2, 4)];
                in.readFully(payload);
                synchronized (received) {
                    received.add(String.format("%02d_%02d", head[0], head[1]));
                }
                handle(head[0], head[1], payload);
            }
        } catch (IOException e) {
            // the app closed the link
        }
    }

    private void handle(int c1, int c2, byte[] p) throws IOException {
        byte[] ok = {1};
        switch (c1 * 100 + c2) {
            case 101: // take a photo
                addFile("IMG" + System.currentTimeMillis() + ".jpeg", new byte[]{(byte) 0xFF, (byte) 0xD8}, false);
                push(c1, c2, ok);
                return;
            case 201:
                resolution = p[0];
                break;
            case 202:
                gsensor = p[0];
                break;
            case 203:
                ssid = text(p, 0, 32);
                password = text(p, 32, 32);
                break;
            case 204:
                duration = p[0];
                break;
            case 205:
                audio = p[0];
                break;
            case 207: // format the card
                for (File f : files()) f.delete();
                break;
            case 208: // factory settings
                reset();
                break;
            case 209: // the app's clock, answering our 02_09
                clock = getLE(p, 0, 8);
                return;
            case 301:
                push(c1, c2, list());
                return;
            case 303:
                push(c1, c2, chunk(p));
                return;
            case 304: {
                File f = find(text(p, 0, 32));
                byte[] r = Arrays.copyOf(p, 33);
                r[32] = (byte) (f == null ? 3 : f.delete() ? 1 : 2);
                push(c1, c2, r);
                return;
            }
            case 401: {
                byte[] r = new byte[40];
                String[] v = {"DVR-I", "2021-06-01", "V1.2.3", "2021-06-15"};
                for (int i = 0; i < 4; i++) {
                    byte[] b = v[i].getBytes(StandardCharsets.US_ASCII);
                    System.arraycopy(b, 0, r, i * 10, b.length);
                }
                push(c1, c2, r);
                return;
            }
            case 403:
                push(c1, c2, new byte[]{(byte) sd});
                return;
            case 404:
                push(c1, c2, new byte[]{(byte) resolution, (byte) duration, (byte) audio, (byte) gps, (byte) gsensor, (byte) move});
                return;
            case 405: {
                byte[] r = new byte[64];
                byte[] a = ssid.getBytes(StandardCharsets.UTF_8);
                byte[] b = password.getBytes(StandardCharsets.UTF_8);
                System.arraycopy(a, 0, r, 0, a.length);
                System.arraycopy(b, 0, r, 32, b.length);
                push(c1, c2, r);
                return;
            }
            case 501:
            case 502:
            case 503:
                push(c1, c2, ok);
                if (mode != c2) {
                    mode = c2;
                    push(4, 6, new byte[]{(byte) mode, 1});
                }
                return;
            default:
                break;
        }
        push(c1, c2, ok);
    }

    private List<File> files() {
        List<File> all = new ArrayList<>();
        for (File dir : new File[]{folder, new File(folder, "emergency")}) {
            File[] fs = dir.listFiles(File::isFile);
            if (fs != null) all.addAll(Arrays.asList(fs));
        }
        return all;
    }

    private File find(String name) {
        for (File f : files()) if (f.getName().equals(name)) return f;
        return null;
    }

    /** 50-byte records: name 32, duration 4, time 8 (local-shifted ms), size 4, type 1, e 1. */
    private byte[] list() {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (File f : files()) {
            byte[] r = new byte[50];
            byte[] name = f.getName().getBytes(StandardCharsets.UTF_8);
            System.arraycopy(name, 0, r, 0, Math.min(32, name.length));
            boolean video = f.getName().endsWith(".mp4");
            putLE(r, 32, video ? 60 : 0, 4);
            putLE(r, 36, f.lastModified() + TimeZone.getDefault().getRawOffset(), 8);
            putLE(r, 44, f.length(), 4);
            r[48] = (byte) (video ? 1 : 2);
            r[49] = (byte) (f.getParentFile().getName().equals("emergency") ? 1 : 0);
            b.write(r, 0, 50);
        }
        return b.toByteArray();
    }

    /** Request: name 32, size 4, index 4. Reply: name 32, length 4, index 4, data. */
    private byte[] chunk(byte[] p) throws IOException {
        File f = find(text(p, 0, 32));
        int size = (int) getLE(p, 32, 4);
        int index = (int) getLE(p, 36, 4);
        byte[] data = new byte[0];
        if (f != null) {
            long offset = (long) index * UNIT;
            int len = (int) Math.max(0, Math.min(size, f.length() - offset));
            data = new byte[len];
            try (RandomAccessFile raf = new RandomAccessFile(f, "r")) {
                raf.seek(Math.min(offset, f.length()));
                raf.readFully(data);
            }
        }
        byte[] r = new byte[40 + data.length];
        System.arraycopy(p, 0, r, 0, 32);
        putLE(r, 32, data.length, 4);
        putLE(r, 36, index, 4);
        System.arraycopy(data, 0, r, 40, data.length);
        return r;
    }

    private static String text(byte[] b, int off, int len) {
        int end = off;
        while (end < off + len && b[end] != 0) end++;
        return new String(b, off, end - off, StandardCharsets.UTF_8);
    }

    private static void putLE(byte[] b, int off, long v, int n) {
        for (int i = 0; i < n; i++) b[off + i] = (byte) (v >> (8 * i));
    }

    private static long getLE(byte[] b, int off, int n) {
        long v = 0;
        for (int i = n - 1; i >= 0; i--) v = (v << 8) | (b[off + i] & 0xFF);
        return v;
    }
}
