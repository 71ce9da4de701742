/*
 * Drives HttpClient's recorder commands against a MirrorCam started once for the class, turning
 * each observer-style call into a single value through TestObserver. The first test opens a
 * session, changes settings and the Wi-Fi passphrase and reads them back, then sets the over-speed
 * flag to see a command refused. The second test lists files, downloads one with DownloadUtil from
 * the address the list gives, and deletes it. Both tests share the one recorder, so the test that
 * sets the over-speed flag clears it again at its end.
 */
package com.melnerio.easyhelp.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melnerio.easyhelp.bean.xml.ListInfo;
import com.melnerio.easyhelp.bean.xml.XMLSettingStatus;
import com.melnerio.easyhelp.bean.xml.XmlFileListInfo;
import com.melnerio.easyhelp.bean.xml.XmlPassWord;
import com.melnerio.easyhelp.bean.xml.XmlReturnValue;
import com.melnerio.easyhelp.standin.MirrorCam;
import com.melnerio.easyhelp.view.DownloadUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.Disposables;
import io.reactivex.observers.TestObserver;

/**
 * The mirror recorder's HTTP commands against the stand-in recorder.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    /**
     * Shared by both tests; the tests read and change its fields such as overSpeed and folder
     * directly.
     */
    private static MirrorCam cam;

    @BeforeClass
    public static void startCam() throws Exception {
        cam = MirrorCam.start();
    }

    /**
     * Runs the main looper in 50 ms steps until the observer holds a value or an error, failing
     * after 10 s. An error then fails assertNoErrors; otherwise the first value is returned and
     * any later ones are ignored.
     */
    private static <T> T result(TestObserver<T> observer) {
        long end = System.currentTimeMillis() + 10000;
        while (observer.valueCount() == 0 && observer.errorCount() == 0) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        observer.assertNoErrors();
        return observer.values().get(0);
    }

    private static Map<String, String> settings(HttpClient client) {
        TestObserver<XMLSettingStatus> observer = new TestObserver<>();
        client.getSettingStatus(observer);
        XMLSettingStatus status = result(observer);
        Map<String, String> map = new HashMap<>();
        // Pairs the two lists by index, so the i-th command must belong to the i-th status; for
        // example, after the setter above, the cyclic record time entry maps to "3".
        for (int i = 0; i < status.getCmdList().size(); i++) {
            map.put(status.getCmdList().get(i).getCmd(), status.getStatusList().get(i).getStatus());
        }
        return map;
    }

    @Test
    public void sessionSettingsAndPassword() {
        HttpClient client = new HttpClient();
        TestObserver<XmlReturnValue> session = new TestObserver<>();
        client.startSession(session);
        // The test takes status "0" as the success answer to starting a session.
        assertEquals("0", result(session).getStatus());

        TestObserver<String> set = new TestObserver<>();
        client.setCyclicRecordTime(set, "3");
        assertTrue(result(set).contains(HttpConstant.POST_SUCCEED_VALUE));
        TestObserver<String> rec = new TestObserver<>();
        client.changeRecordStatus(rec, "1");
        result(rec);
        Map<String, String> settings = settings(client);
        assertEquals("3", settings.get(HttpConstant.CMD_CYCLIC_RECORD_TIME));
        assertEquals("1", settings.get(HttpConstant.CMD_RECORD_STAUTS));

        TestObserver<String> pass = new TestObserver<>();
        client.setWifiPassphrase(pass, "abcd1234");
        result(pass);
        TestObserver<XmlPassWord> read = new TestObserver<>();
        client.getPassword(read);
        assertEquals("abcd1234", result(read).getPassphrase());

        cam.overSpeed = true;
        TestObserver<String> refused = new TestObserver<>();
        client.setHearbeat(refused);
        // With overSpeed on, even a heartbeat reply must carry the over-speed value.
        assertTrue(result(refused).contains(HttpConstant.POST_OVERSPEED_VALUE));
        cam.overSpeed = false;
    }

    @Test
    public void filesAreListedFetchedAndDeleted() throws Exception {
        cam.addFile("DRF", "F1.MP4", new byte[]{1, 2, 3, 4});
        cam.addFile("PHO", "P1.JPG", new byte[]{(byte) 0xFF, (byte) 0xD8});
        HttpClient client = new HttpClient();
        TestObserver<XmlFileListInfo> list = new TestObserver<>();
        client.getFileListInfo(list);
        ListInfo video = null;
        for (ListInfo info : result(list).getListInfos()) {
            if ("F1.MP4".equals(info.getName())) video = info;
        }
        // Paths come back in drive form with backslashes, such as A:\DRF\F1.MP4 for a file added
        // under DRF, and the size is the byte count as a string.
        assertEquals("A:\\DRF\\F1.MP4", video.getPath());
        assertEquals("4", video.getSize());
        assertTrue(video.getTime().matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        // the file screen's address of the file, downloaded as the file screens do
        String url = "http://" + client.getIpAddress() + video.getPath().replace("A:", "").replace("\\", "/");
        File saved = File.createTempFile("mirror", ".MP4");
        TestObserver<String> done = new TestObserver<>();
        // The observer is fed by hand from the download callbacks, so it needs onSubscribe first;
        // without it TestObserver records a protocol error and result's assertNoErrors would fail.
        done.onSubscribe(Disposables.empty());
        DownloadUtil.getInstance().download(url, saved.getPath(), new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(String path) {
                done.onNext(path);
            }

            @Override
            public void onDownloading(int progress) {
            }

            @Override
            public void onDownloadFailed() {
                done.onError(new AssertionError("download failed"));
            }
        });
        result(done);
        assertArrayEquals(new byte[]{1, 2, 3, 4}, Files.readAllBytes(saved.toPath()));

        TestObserver<String> delete = new TestObserver<>();
        client.deleteUrlFile(delete, video.getPath());
        assertTrue(result(delete).contains(HttpConstant.POST_SUCCEED_VALUE));
        // Checks that the file under the recorder's folder is really gone, not only that the reply
        // says success.
        assertFalse(new File(cam.folder, "DRF/F1.MP4").exists());
    }
}
