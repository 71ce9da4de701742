/*
 * Exercises the route camera link against a RouteCam server started once for the class. It covers
 * PostExecutor's connect and queued posts, the parsing of received bytes into Cmd_04_xx frames
 * posted on EventBus, Center's document mode, DocumentCenter's file lists and remote delete,
 * VideoDownloader's chunked downloads, and PictureLoader's thumbnail fetch. Frames is registered
 * around each test and records decoded frames as strings. await both idles the main looper and
 * sleeps, because socket threads and main-thread subscribers both do part of the work. The
 * singletons keep their state between tests, so each test connects, clears or registers what it
 * relies on.
 */
package com.melnerio.easyhelp.socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import com.melnerio.easyhelp.bean.cmd.Cmd_02_04;
import com.melnerio.easyhelp.bean.cmd.Cmd_02_05;
import com.melnerio.easyhelp.bean.cmd.Cmd_03_01;
import com.melnerio.easyhelp.bean.cmd.Cmd_04_01;
import com.melnerio.easyhelp.bean.cmd.Cmd_04_03;
import com.melnerio.easyhelp.bean.cmd.Cmd_04_04;
import com.melnerio.easyhelp.bean.cmd.Cmd_04_06;
import com.melnerio.easyhelp.socket.center.Center;
import com.melnerio.easyhelp.socket.center.DocumentCenter;
import com.melnerio.easyhelp.socket.center.FileDownload;
import com.melnerio.easyhelp.socket.center.SocketConstant;
import com.melnerio.easyhelp.socket.center.VideoDownloader;
import com.melnerio.easyhelp.standin.RouteCam;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * The route dash cam link (PostExecutor, the frames, Center, DocumentCenter, the downloaders)
 * against the stand-in camera.
 */
@RunWith(RobolectricTestRunner.class)
public class PostExecutorTest {
    private static RouteCam cam;

    @BeforeClass
    public static void startCam() throws Exception {
        cam = RouteCam.start();
    }

    /**
     * Polls for up to 10 s. Each pass advances the main looper by 100 ms and then sleeps 20 ms to
     * give socket threads time. An interrupt is rethrown as RuntimeException.
     */
    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Takes the camera's frames off EventBus as the screens do. */
    public static class Frames {
        /**
         * The subscribers use ThreadMode.MAIN, so entries appear only when await idles the main
         * looper.
         */
        final List<String> seen = new ArrayList<>();

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void on(Cmd_04_06 cmd) {
            seen.add("mode " + cmd.mode + " status " + cmd.status);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void on(Cmd_04_03 cmd) {
            seen.add("sd " + cmd.sdStatus);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void on(Cmd_04_01 cmd) {
            // The version fields are fixed-width and padded with zero bytes, which trim() removes.
            // With the payload built in framesAreFoundInNoiseSplitAndJoined this gives "V2
            // 2022-01-02 S3 2022-03-04".
            seen.add(cmd.deviceVersion.trim() + " " + cmd.deviceDate.trim() + " " + cmd.softVersion.trim() + " " + cmd.softDate.trim());
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void on(Cmd_04_04 cmd) {
            // The six values are joined without separators, so a payload of 2,3,2,1,3,2 gives
            // "settings 232132".
            seen.add("settings " + cmd.resolution + cmd.duration + cmd.audio + cmd.gps + cmd.gsensor + cmd.move);
        }
    }

    private final Frames frames = new Frames();

    @Before
    public void listen() {
        EventBus.getDefault().register(frames);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(frames);
    }

    private static void connect() {
        // connect() runs on its own thread so it does not block the test. The wait ends when
        // getIsConnectd turns true.
        new Thread(() -> PostExecutor.getInstance(Center.SCOCKET_TYPE).connect()).start();
        await(() -> PostExecutor.getInstance(Center.SCOCKET_TYPE).getIsConnectd());
    }

    @Test
    public void aCommandPostedWhileTheLinkIsDownReachesTheCameraOnReconnect() throws Exception {
        connect();
        // the app's own heartbeat and mode commands would bring the link back before the test
        // sees it down
        Center.getInstance().clear();
        cam.dropLink();
        // The test continues only once PostExecutor has noticed the drop.
        await(() -> !PostExecutor.getInstance(Center.SCOCKET_TYPE).getIsConnectd());
        // Cleared after the drop, so only frames caused by the reconnect are counted.
        frames.seen.clear();

        // The result is always different from the current value (for example, 3 becomes 4 and 5
        // becomes 1), so the wait below passes only once the posted command arrives.
        int duration = cam.duration % 5 + 1;
        // Posted while the link is down, and no connect() call comes before the wait. The post
        // alone has to get the command to the camera.
        PostExecutor.getInstance(Center.SCOCKET_TYPE).post(new Cmd_02_04().setDuration(duration));
        // the camera reports its state on connect (04_06): the device-add screen waits for that
        await(() -> cam.duration == duration && frames.seen.size() == 1);
        // a second connect (recorder screen after device-add) keeps the link
        connect();
        PostExecutor.getInstance(Center.SCOCKET_TYPE).post(new Cmd_02_05().setAudio(2));
        // The wait runs at least 2 s past the audio command, giving any extra 04_06 frame from the
        // second connect time to arrive.
        long until = System.currentTimeMillis() + 2000;
        await(() -> cam.audio == 2 && System.currentTimeMillis() > until);
        // Exactly one frame, reporting the camera's current mode with status 1.
        assertEquals(List.of("mode " + cam.mode + " status 1"), frames.seen);
    }

    @Test
    public void framesAreFoundInNoiseSplitAndJoined() throws Exception {
        connect();
        byte[] sd = RouteCam.frame(4, 3, new byte[]{2});
        // A 40-byte payload with four 10-byte fields at offsets 0, 10, 20 and 30. The unused bytes
        // stay zero.
        byte[] version = new byte[40];
        System.arraycopy("V2".getBytes(), 0, version, 0, 2);
        System.arraycopy("2022-01-02".getBytes(), 0, version, 10, 10);
        System.arraycopy("S3".getBytes(), 0, version, 20, 2);
        System.arraycopy("2022-03-04".getBytes(), 0, version, 30, 10);
        // Two frames in one buffer, written by one send.
        byte[] two = join(RouteCam.frame(4, 1, version), RouteCam.frame(4, 4, new byte[]{2, 3, 2, 1, 3, 2}));
        frames.seen.clear();
        // noise (with a lone EE), the SD frame cut in three, then two frames in one write
        cam.send(new byte[]{1, (byte) 0xEE, 5, (byte) 0xAB});
        // The SD frame is sent in three writes, split after byte 1 and byte 7, so the parser must
        // join the pieces before decoding.
        cam.send(Arrays.copyOfRange(sd, 0, 1));
        cam.send(Arrays.copyOfRange(sd, 1, 7));
        cam.send(Arrays.copyOfRange(sd, 7, sd.length));
        cam.send(two);

        // Three frames in the order sent: the split SD frame first, then the two joined ones.
        await(() -> frames.seen.size() == 3);
        assertEquals(List.of("sd 2", "V2 2022-01-02 S3 2022-03-04", "settings 232132"), frames.seen);
    }

    /**
     * Returns a new array of a followed by b.
     */
    private static byte[] join(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    @Test
    public void documentModeListsFilesThatDownloadAndDelete() throws Exception {
        // Two whole units plus 1000 bytes, so the download takes three chunks, the last one
        // partial. Seed 1 makes the content the same on every run.
        byte[] video = new byte[RouteCam.UNIT * 2 + 1000];
        new Random(1).nextBytes(video);
        cam.addFile("A0001.mp4", video, false);
        // Exactly two units, so the download takes two chunks and there is no partial tail.
        byte[] whole = Arrays.copyOf(video, RouteCam.UNIT * 2);
        cam.addFile("A0002.mp4", whole, false);
        // The true flag files this one where DocumentCenter lists it under events.
        cam.addFile("E0001.mp4", new byte[]{1, 2, 3}, true);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpeg", jpeg);
        cam.addFile("P0001.jpeg", jpeg.toByteArray(), false);
        List<Cmd_03_01.FileInfo> videos = new ArrayList<>();
        List<Cmd_03_01.FileInfo> events = new ArrayList<>();
        List<Cmd_03_01.FileInfo> pictures = new ArrayList<>();
        // Each listener replaces its list with the latest one delivered.
        DocumentCenter.getInstance().setOnVideoListInitListener(list -> {
            videos.clear();
            videos.addAll(list);
        });
        DocumentCenter.getInstance().setOnEmergencyListInitListener(list -> {
            events.clear();
            events.addAll(list);
        });
        DocumentCenter.getInstance().setOnPictureListInitListener(list -> {
            pictures.clear();
            pictures.addAll(list);
        });

        // as the file screen does
        connect();
        // Registers only when not already registered, because EventBus throws if the same
        // subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(Center.getInstance())) Center.getInstance().register();
        if (!EventBus.getDefault().isRegistered(DocumentCenter.getInstance())) DocumentCenter.getInstance().register();
        // Entering document mode makes the lists arrive; the wait ends when the first video is
        // listed.
        Center.getInstance().set2DocumentMode();
        await(() -> named(videos, "A0001.mp4") != null);

        Cmd_03_01.FileInfo info = named(videos, "A0001.mp4");
        assertEquals(video.length, info.getSize());
        assertEquals(1, info.getType());
        assertNotNull(named(events, "E0001.mp4"));
        assertNotNull(named(pictures, "P0001.jpeg"));
        // The listed time must match the camera file's modification time, formatted in the default
        // locale.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                .format(new Date(new File(cam.folder, "A0001.mp4").lastModified())), info.getTimeStr());

        List<Integer> progress = new ArrayList<>();
        // Records the current value from each progress callback.
        VideoDownloader.getInstance().addOnDownloadListener((name, max, current, fileInfo) -> progress.add(current));
        VideoDownloader.getInstance().download(new FileDownload(info.getName(), info.getSize(), RouteCam.UNIT, 0, info));
        File saved = new File(SocketConstant.DOCUMENT_VIDEO + "A0001.mp4");
        // Waits until the download has stopped and progress has reached 3, the chunk count for two
        // units plus 1000 bytes.
        await(() -> !VideoDownloader.getInstance().isDownloading() && progress.contains(3));
        // The saved file must equal the camera's bytes, including the partial last chunk.
        assertArrayEquals(video, Files.readAllBytes(saved.toPath()));

        // a video of whole chunks is reported complete as well
        progress.clear();
        Cmd_03_01.FileInfo wholeInfo = named(videos, "A0002.mp4");
        VideoDownloader.getInstance().download(new FileDownload(wholeInfo.getName(), wholeInfo.getSize(), RouteCam.UNIT, 0, wholeInfo));
        // For an exact two-unit file, progress ending at 2 shows that the download is reported
        // complete without a partial chunk.
        await(() -> !VideoDownloader.getInstance().isDownloading() && progress.contains(2));
        assertArrayEquals(whole, Files.readAllBytes(new File(SocketConstant.DOCUMENT_VIDEO + "A0002.mp4").toPath()));

        // a picture row's thumbnail is fetched in one chunk
        ImageView row = new ImageView(RuntimeEnvironment.getApplication());
        // The row's tag and the position passed to load are both 0.
        row.setTag(0);
        PictureLoader.getInstance().load(row, named(pictures, "P0001.jpeg"), 0);
        File picture = new File(SocketConstant.DOCUMENT_PICTURE + "P0001.jpeg");
        // Done when the saved picture reaches the JPEG's full length.
        await(() -> picture.length() == jpeg.size());

        DocumentCenter.getInstance().delVideoRemote("A0001.mp4");
        // The remote delete succeeds when the file is gone from the camera's folder.
        await(() -> !new File(cam.folder, "A0001.mp4").exists());

        // Unregistered so later tests do not receive these singletons' events.
        Center.getInstance().unregister();
        DocumentCenter.getInstance().unregister();
    }

    /**
     * Returns the first entry with that exact name, or null.
     */
    private static Cmd_03_01.FileInfo named(List<Cmd_03_01.FileInfo> list, String name) {
        for (Cmd_03_01.FileInfo info : list) if (name.equals(info.getName())) return info;
        return null;
    }

    @Test
    public void listsCanBeClearedTwice() {
        // a format or reset success clears the lists, also when none was loaded
        DocumentCenter.getInstance().clearAll();
        // The second call runs on already empty lists and must not throw.
        DocumentCenter.getInstance().clearAll();
    }
}
