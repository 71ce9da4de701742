/*
 * Checks that AmbaSdkHelpe lists a dashcam's videos, event clips and photos, and downloads files,
 * against ShadowAmbaSDK, a simulated camera whose storage is a local folder. Each test resets the
 * shadow and AmbaCmdUtil's chip cache, points the dvr42 host property at the loopback address and
 * opens a fresh OnlineVideoDBHelper. Files are planted with put before AmbaSdkHelpe.init runs, so
 * the listings see them. Results are compared as "path#type" strings, where the asserts use type 0
 * for videos, 1 for events and 2 for photos.
 */
package com.melnerio.easyhelp.view.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evvalia.ambasdk.AmbaSDK;
import com.evvalia.stub.ShadowAmbaSDK;
import com.melnerio.easyhelp.base.baseapp.BaseApplication;
import com.melnerio.easyhelp.bean.VideoAmbaFile;
import com.melnerio.easyhelp.ybs.utils.AmbaCmdUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AmbaSdkHelpeTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The same database is passed to every AmbaSdkHelpe call, so what one listing stores can be
     * read back through it, as the photo count and download flag checks do.
     */
    private OnlineVideoDBHelper db;

    @Before
    public void setUp() {
        // Both resets come first so a chip chosen by one test, such as A12E, does not carry into
        // the next.
        ShadowAmbaSDK.reset();
        AmbaCmdUtil.clearChipCache();
        System.setProperty("easyhelp.dvr42.host", "127.0.0.1");
        db = new OnlineVideoDBHelper(context);
    }

    @After
    public void tearDown() {
        // The property is process-wide, so it is cleared to keep it from reaching other test
        // classes.
        System.clearProperty("easyhelp.dvr42.host");
    }

    /** Puts a file on the camera's storage at a device path, with its time in seconds. */
    private static byte[] put(String devicePath, long seconds, int size) throws IOException {
        // Device paths must begin with "/tmp/": the prefix is cut by length, not checked, and the
        // rest is resolved under the shadow storage, so "/tmp/SD0/AMBA/230101/120000.MP4" lands at
        // storage/SD0/AMBA/230101/120000.MP4.
        File file = new File(ShadowAmbaSDK.storage(), devicePath.substring("/tmp/".length()));
        file.getParentFile().mkdirs();
        byte[] content = new byte[size];
        // Seeding with the file time gives each file repeatable content that differs from files
        // with other times, and the bytes are returned so a download can be compared byte for
        // byte.
        new Random(seconds).nextBytes(content);
        Files.write(file.toPath(), content);
        // The modification time is in milliseconds, so 1672574400 seconds becomes 1672574400000,
        // which is 2023-01-01 12:00 UTC.
        file.setLastModified(seconds * 1000);
        return content;
    }

    private static List<String> paths(List<VideoAmbaFile> files) {
        List<String> paths = new ArrayList<>();
        for (VideoAmbaFile f : files) {
            paths.add(f.getFilePath() + "#" + f.getFileType());
        }
        return paths;
    }

    @Test
    public void a12ListsVideosEventsAndPhotosFromItsCard() throws IOException {
        // With the default chip only SD0 is read: MP4s under AMBA are videos, MP4s under EVENT are
        // events, and a JPG under AMBA is a photo.
        put("/tmp/SD0/AMBA/230101/120000.MP4", 1672574400L, 10);
        put("/tmp/SD0/AMBA/230101/120100.JPG", 1672574460L, 10);
        put("/tmp/SD0/EVENT/230101/120200.MP4", 1672574520L, 10);
        assertTrue(AmbaSdkHelpe.init(context, 2));

        List<VideoAmbaFile> videos = AmbaSdkHelpe.getDeviceList(db);
        assertEquals(List.of("/tmp/SD0/AMBA/230101/120000.MP4#0"), paths(videos));
        // The camera gives file times in seconds.
        assertTrue(videos.get(0).getFileDirTime().startsWith("2023-01-01"));
        assertEquals(List.of("/tmp/SD0/EVENT/230101/120200.MP4#1"), paths(AmbaSdkHelpe.getEventList(db)));
        assertEquals(List.of("/tmp/SD0/AMBA/230101/120100.JPG#2"), paths(AmbaSdkHelpe.getLocalPhotoData(db)));
        // The photos found are kept in the database.
        assertEquals(1, db.queryAllLocalDB().size());

        // With the card taken out nothing is listed from the device.
        assertTrue(new File(ShadowAmbaSDK.storage(), "SD0").renameTo(new File(ShadowAmbaSDK.storage(), "out")));
        // Renaming SD0 away makes the card look missing, so the device listing comes back empty.
        assertTrue(AmbaSdkHelpe.getDeviceList(db).isEmpty());
    }

    @Test
    public void a12eListsCardAndEmmcNewestFirst() throws IOException {
        // On this chip both SD0 and SD1 are read, and photos sit under SD0/PICTURE with the date
        // and time in the file name.
        ShadowAmbaSDK.setChip("A12E");
        put("/tmp/SD1/AMBA/230101/120000.MP4", 1672574400L, 10);
        put("/tmp/SD0/AMBA/230102/080000.MP4", 1672646400L, 10);
        put("/tmp/SD0/PICTURE/230101120500.JPG", 1672574700L, 10);
        put("/tmp/SD1/EVENT/230101/120200.MP4", 1672574520L, 10);
        assertTrue(AmbaSdkHelpe.init(context, 2));

        // Newest first: 1672646400 (2023-01-02 08:00 UTC) sorts ahead of 1672574400 (2023-01-01
        // 12:00 UTC), although it is on the other storage.
        assertEquals(List.of("/tmp/SD0/AMBA/230102/080000.MP4#0", "/tmp/SD1/AMBA/230101/120000.MP4#0"),
                paths(AmbaSdkHelpe.getDeviceList(db)));
        assertEquals(List.of("/tmp/SD1/EVENT/230101/120200.MP4#1"), paths(AmbaSdkHelpe.getEventList(db)));
        assertEquals(List.of("/tmp/SD0/PICTURE/230101120500.JPG#2"), paths(AmbaSdkHelpe.getLocalPhotoData(db)));
    }

    @Test
    public void downloadLandsOnDiskWithCallbacksAndAMissingFileFails() throws IOException {
        // 200 * 1024 = 204800 bytes; the expected progress below comes in 65536-byte steps, giving
        // 65536, 131072 and 196608, then the final 204800.
        byte[] content = put("/tmp/SD0/AMBA/230101/120000.MP4", 1672574400L, 200 * 1024);
        put("/tmp/SD0/AMBA/230101/120100.MP4", 1672574460L, 10);
        assertTrue(AmbaSdkHelpe.init(context, 2));
        List<String> calls = new ArrayList<>();
        AmbaSDK sdk = AmbaSDK.getInstance();
        sdk.setOnAmbaSDKFileDownloadListener(new AmbaSDK.OnAmbaSDKFileDownloadListener() {
            public void onFileDownloadBegan(String filepath) { calls.add("began"); }
            public void onFileDownloading(String filepath, int a, int b, float speed) { calls.add(a + "/" + b); }
            public void onFileDownloadFailed(String filepath) { calls.add("failed"); }
            public void onFileDownloadEnded(String filepath) { calls.add("ended"); }
            public void onFileDownloadCancel(String filepath) { calls.add("cancel"); }
        });
        List<VideoAmbaFile> videos = AmbaSdkHelpe.getDeviceList(db);
        // Listings are newest first, so index 1 is the file stamped 1672574400.
        VideoAmbaFile older = videos.get(1);
        assertEquals("120000.MP4", older.getFileName());

        String path = AmbaSdkHelpe.downloadDeviceFile(context, sdk, older);
        assertArrayEquals(content, Files.readAllBytes(new File(path).toPath()));
        // The download flag is stored under the file time, which is the row key in
        // OnlineVideoDBHelper.
        assertTrue(db.queryVideoDBById(1672574400L).getDownload());
        // Progress comes as bytes so far / total, as the download screens read it.
        assertEquals(List.of("began", "65536/204800", "131072/204800", "196608/204800", "204800/204800", "ended"), calls);

        // A file gone from the card: the download fails and leaves nothing behind.
        calls.clear();
        VideoAmbaFile newer = videos.get(0);
        // The file is removed from the device first; a result of 0 or more means the delete
        // worked.
        assertTrue(sdk.deleteDeviceFile(newer.getFilePath()) >= 0);
        String missing = AmbaSdkHelpe.downloadDeviceFile(context, sdk, newer);
        // A path is still returned, but nothing may exist there after a failed download.
        assertFalse(new File(missing).exists());
        assertFalse(newer.getDownload());
        assertEquals(List.of("failed"), calls);
    }
}
