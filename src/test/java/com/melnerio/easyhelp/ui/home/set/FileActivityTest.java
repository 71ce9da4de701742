/*
 * Tests FileActivity for four camera setups, each opened the way a user would. Two are opened from
 * a device screen's menu (source "1", and source "2" after a confirm), and two from
 * RecorderActivity's menu (source 0 and source 1). Files go on the camera first: under
 * ShadowAmbaSDK.storage() through put, or through MirrorCam and RouteCam addFile. Each test then
 * pages the video list, selects and downloads through FileDownActivity, deletes after a confirm
 * and visits the event and photo tabs. Two tests reopen the files with the camera out of reach to
 * see the copies kept on the phone. FileScreens and SetScreens do the tapping and waiting.
 */
package com.melnerio.easyhelp.ui.home.set;

import static com.melnerio.easyhelp.TestWebApi.waitUntil;
import static com.melnerio.easyhelp.ui.home.set.FileScreens.click;
import static com.melnerio.easyhelp.ui.home.set.FileScreens.confirm;
import static com.melnerio.easyhelp.ui.home.set.FileScreens.downloaded;
import static com.melnerio.easyhelp.ui.home.set.FileScreens.page;
import static com.melnerio.easyhelp.ui.home.set.FileScreens.rows;
import static com.melnerio.easyhelp.ui.home.set.FileScreens.tab;
import static com.melnerio.easyhelp.ui.home.set.FileScreens.tap;
import static com.melnerio.easyhelp.ui.home.set.FileScreens.waitRows;
import static com.melnerio.easyhelp.ui.home.set.SetScreens.bout;
import static com.melnerio.easyhelp.ui.home.set.SetScreens.device;
import static com.melnerio.easyhelp.ui.home.set.SetScreens.menu;
import static com.melnerio.easyhelp.ui.home.set.SetScreens.opened;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvalia.ambasdk.AmbaSDK;
import com.evvalia.stub.ShadowAmbaSDK;
import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.app.MonApplication;
import com.melnerio.easyhelp.base.compressorutils.FileUtil;
import com.melnerio.easyhelp.http.WificamConstant;
import com.melnerio.easyhelp.manager.AppFileManager;
import com.melnerio.easyhelp.socket.center.SocketConstant;
import com.melnerio.easyhelp.standin.MirrorCam;
import com.melnerio.easyhelp.standin.RouteCam;
import com.melnerio.easyhelp.ui.home.LexusActivity;
import com.melnerio.easyhelp.ui.home.RecorderActivity;
import com.melnerio.easyhelp.ybs.utils.AmbaCmdUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/** The file browser of each camera, against the stand-ins, as the device screens open it. */
@RunWith(RobolectricTestRunner.class)
public class FileActivityTest {

    @Before
    public void setUp() throws Exception {
        ShadowAmbaSDK.reset();
        AmbaCmdUtil.clearChipCache();
        // Both DVR host properties point at loopback for every test; tearDown clears them.
        System.setProperty("easyhelp.dvr40.host", "127.0.0.1");
        System.setProperty("easyhelp.dvr42.host", "127.0.0.1");
        FileScreens.rearmButtons();
        FileScreens.wifi("Lexus_DVR_II_01");
        // the phone's storage is there, as on a phone
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // as MainActivity does on start
        MonApplication.getInstance().setMirror();
    }

    @After
    public void tearDown() throws InterruptedException {
        SetScreens.closeAll();
        // the process would end here: its job threads (thumbnails, downloads) stop, and the
        // cancels the closed screens send from threads of their own land before the next test
        Thread stop = new Thread(MonApplication.getInstance().getJobManager()::stopAndWaitUntilConsumersAreFinished);
        stop.start();
        // The join is capped at 10 s, so a consumer that never finishes cannot hang the run.
        stop.join(10_000);
        Thread.sleep(300);
        // Set only by the recorder test's offline step; cleared here so later tests reach the
        // camera again.
        System.clearProperty("easyhelp.amba.camera");
        System.clearProperty("easyhelp.dvr40.host");
        System.clearProperty("easyhelp.dvr42.host");
    }

    /** Puts a file on the camera's card at a device path, with its time in seconds. */
    private static byte[] put(String devicePath, long seconds, int size) throws IOException {
        // Strips "/tmp/", so /tmp/SD0/AMBA/230101/120000.MP4 lands at
        // storage/SD0/AMBA/230101/120000.MP4. The content is seeded from the time, so the returned
        // bytes are what a download must reproduce. The modified time is set in milliseconds.
        File file = new File(ShadowAmbaSDK.storage(), devicePath.substring("/tmp/".length()));
        file.getParentFile().mkdirs();
        byte[] content = new byte[size];
        new Random(seconds).nextBytes(content);
        Files.write(file.toPath(), content);
        file.setLastModified(seconds * 1000);
        return content;
    }

    /** The recorder's screen as the home list opens it. */
    private static Activity recorder(int sourceType, String name) {
        return device(RecorderActivity.class, new Intent().putExtra("sourceType", sourceType)
                .putExtra("titleName", name).putExtra("BoutBean", bout(name, sourceType)));
    }

    /** The LEXUS-DVR's (source "1") or the mirror's (source "2", after confirming) files. */
    private static FileActivity lexusFiles(String source, String name, int type) {
        // bout gets the name and the type passed in, so the DVR and the mirror each appear as
        // their own kind of device.
        Activity lexus = device(LexusActivity.class, new Intent().putExtra("source", source)
                .putExtra("titleName", name).putExtra("BoutBean", bout(name, type)));
        menu(lexus, R.id.rel_pop_file);
        if ("2".equals(source)) {
            confirm();
        }
        return opened(lexus, FileActivity.class);
    }

    /** A page of eight rows, then the ninth when pulled up at its end. */
    private static void pageOfEightThenTheRest(FileDetailFragment videos) {
        // Nine files fill a page of eight and leave one more, so both the first page and the
        // load-more path are used.
        waitRows(videos, 8);
        FileScreens.row(videos, 7);
        ((SmartRefreshLayout) videos.getView().findViewById(R.id.refreshLayout)).autoLoadMore();
        waitRows(videos, 9);
        FileScreens.row(videos, 0);
    }

    @Test
    public void dvrFilesPageSelectDownloadDeleteAndPlay() throws Exception {
        long t = 1672574400L;
        byte[] newest = null;
        // Nine videos a minute apart, 120000 to 120008, sized 1000 to 1008 bytes, so 120008.MP4 is
        // the newest, at t + 480 with 1008 bytes. Then one event video and two photos, 140100.JPG
        // the newer.
        for (int i = 0; i < 9; i++) {
            newest = put(String.format("/tmp/SD0/AMBA/230101/1200%02d.MP4", i), t + i * 60, 1000 + i);
        }
        put("/tmp/SD0/EVENT/230101/130000.MP4", t + 3600, 500);
        put("/tmp/SD0/AMBA/230101/140000.JPG", t + 7200, 300);
        byte[] photo = put("/tmp/SD0/AMBA/230101/140100.JPG", t + 7260, 400);

        FileActivity files = lexusFiles("1", "LEXUS-DVR", 4);
        FileDetailFragment videos = page(files, 0);
        pageOfEightThenTheRest(videos);
        // Newest first: the row showing t + 480 is row 0.
        assertEquals(0, FileScreens.rowShowing(videos, time(t + 480)));

        // select the newest, download it: saved on the phone, shown as downloaded
        FileScreens.topBar(files, "选择");
        tap(videos, 0);
        click(videos, R.id.tv_file_down);
        FileDownActivity down = opened(files, FileDownActivity.class);
        // Saved under its card name in the local video root. The wait needs both all 1008 bytes
        // and an empty download queue.
        File saved = new File(AppFileManager.getInstance().getLocalVideoRoot(), "120008.MP4");
        waitUntil(() -> saved.length() == 1008 && queued(down) == 0);
        assertArrayEquals(newest, Files.readAllBytes(saved.toPath()));
        waitUntil(() -> downloaded(videos, 0));
        assertFalse(downloaded(videos, 1));

        // delete the second newest after confirming
        tap(videos, 1);
        // Row 1 is 120007. After the delete the eight files left reload as one full page of eight.
        click(videos, R.id.tv_file_clear);
        confirm();
        waitRows(videos, 8);
        assertFalse(new File(ShadowAmbaSDK.storage(), "SD0/AMBA/230101/120007.MP4").exists());

        // events, then photos: select all, download
        FileDetailFragment events = tab(files, 1);
        // One event video and two photos, as put above.
        waitRows(events, 1);
        FileDetailFragment photos = tab(files, 2);
        waitRows(photos, 2);
        FileScreens.topBar(files, "选择");
        // tv_file_all selects both photos before the download.
        click(photos, R.id.tv_file_all);
        click(photos, R.id.tv_file_down);
        waitUntil(() -> downloaded(photos, 0) && downloaded(photos, 1));
        assertArrayEquals(photo, Files.readAllBytes(
                new File(AppFileManager.getInstance().getLocalPhotoRoot(), "140100.JPG").toPath()));

        // out of editing, a tap shows the photo, and a downloaded video plays from the phone
        FileScreens.topBar(files, "取消");
        // Row 0 is 140100.JPG, the newer photo, already downloaded above.
        tap(photos, 0);
        PicDetailActivity shown = opened(files, PicDetailActivity.class);
        assertEquals("已下载", ((TextView) shown.findViewById(R.id.tv_pic_load)).getText().toString());
        assertEquals("140100.JPG", ((TextView) shown.findViewById(R.id.tv_file_name)).getText().toString());
        // deleted there after confirming: gone from the card and the phone, the screen closes
        FileScreens.press(shown.findViewById(R.id.relative_pic_clear));
        confirm();
        waitUntil(shown::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(ShadowAmbaSDK.storage(), "SD0/AMBA/230101/140100.JPG").exists()
                || new File(AppFileManager.getInstance().getLocalPhotoRoot(), "140100.JPG").exists());
        tab(files, 0);
        // Video row 0 is still 120008, downloaded earlier, so the player must get the path of the
        // phone's copy.
        tap(videos, 0);
        PicDetailActivity played = opened(files, PicDetailActivity.class);
        FileScreens.press(played.findViewById(R.id.iv_pic_video));
        StandardGSYVideoPlayer player = played.findViewById(R.id.mVideoView);
        assertEquals(saved.getAbsolutePath(), player.getUrl());
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_PLAYING, player.getCurrentState());

        // the screen does not report another of the camera's downloads as its own
        String label = ((TextView) played.findViewById(R.id.tv_pic_load)).getText().toString();
        int toasts = ShadowToast.shownToastCount();
        // This download starts straight on the SDK into the cache directory, not through the
        // screen. The label and the toast count are compared before and after.
        AmbaSDK.getInstance().downloadDeviceFile("/tmp/SD0/EVENT/230101/130000.MP4",
                new File(played.getCacheDir(), "130000.MP4").getAbsolutePath());
        assertEquals(label, ((TextView) played.findViewById(R.id.tv_pic_load)).getText().toString());
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void recorderFilesPageSelectDownloadDelete() throws Exception {
        long t = 1672574400L;
        byte[] newest = null;
        for (int i = 0; i < 9; i++) {
            newest = put(String.format("/tmp/SD0/AMBA/230101/1200%02d.MP4", i), t + i * 60, 1000 + i);
        }
        put("/tmp/SD0/EVENT/230101/130000.MP4", t + 3600, 500);
        byte[] photo = put("/tmp/SD0/AMBA/230101/140000.JPG", t + 7200, 300);
        Activity recorder = recorder(0, "Lexus_DVR_II_01");
        menu(recorder, R.id.rel_pop_file);
        FileActivity files = opened(recorder, FileActivity.class);
        // the recorder's screen has started a clip: ten videos, the clip newest
        FileDetailFragment videos = page(files, 0);
        waitRows(videos, 8);
        FileScreens.row(videos, 7);
        ((SmartRefreshLayout) videos.getView().findViewById(R.id.refreshLayout)).autoLoadMore();
        // Nine files put plus the recorder's clip make ten rows once more are loaded.
        waitRows(videos, 10);
        FileScreens.row(videos, 0);

        FileScreens.topBar(files, "选择");
        // Row 1 is 120008, the newest file put, because the clip holds row 0.
        tap(videos, 1);
        click(videos, R.id.tv_file_down);
        FileDownActivity down = opened(files, FileDownActivity.class);
        waitUntil(() -> queued(down) == 0);
        // downloaded videos are listed first
        waitUntil(() -> rows(videos) == 8 && downloaded(videos, 0));
        assertEquals(0, FileScreens.rowShowing(videos, time(t + 480)));
        // Recorder downloads are named with the time in seconds, an underscore and the card name
        // with a lowercase .mp4, inside getDiskDownloadDir(files, 1): here (t + 480)_120008.mp4.
        assertArrayEquals(newest, Files.readAllBytes(new File(FileUtil.getDiskDownloadDir(files, 1), (t + 480) + "_120008.mp4").toPath()));

        // delete 120007 after confirming
        tap(videos, FileScreens.rowShowing(videos, time(t + 420)));
        // 120007 is found by its time t + 420 because the downloaded file has moved to the top and
        // shifted the rows.
        click(videos, R.id.tv_file_clear);
        confirm();
        waitRows(videos, 8);
        assertFalse(new File(ShadowAmbaSDK.storage(), "SD0/AMBA/230101/120007.MP4").exists());

        FileDetailFragment events = tab(files, 1);
        waitRows(events, 1);
        FileDetailFragment photos = tab(files, 2);
        waitRows(photos, 1);
        // the list fetches the photo's picture; a pull to refresh then lists it with it
        File picture = new File(FileUtil.getDiskDownloadDir(files, 1), (t + 7200) + "_140000.lex");
        waitUntil(picture::exists);
        ((SmartRefreshLayout) photos.getView().findViewById(R.id.refreshLayout)).autoRefresh();
        // The row count is already 1 before the refresh, so the wait also needs the fragment's
        // dialog to have closed.
        waitUntil(() -> rows(photos) == 1 && !photos.dialog.isShowing());
        FileScreens.topBar(files, "选择");
        click(photos, R.id.tv_file_all);
        click(photos, R.id.tv_file_down);
        waitUntil(() -> downloaded(photos, 0));
        // The downloaded photo sits beside the picture, with .lex replaced by .jpg.
        assertArrayEquals(photo, Files.readAllBytes(new File(picture.getPath().replace(".lex", ".jpg")).toPath()));
        files.finish();

        // with the camera out of reach, the copies on the phone are listed
        System.setProperty("easyhelp.amba.camera", "unreachable");
        // With the property set and the SDK state reset, the camera cannot be reached. The one
        // downloaded video is then listed from the phone.
        ShadowAmbaSDK.reset();
        menu(recorder, R.id.rel_pop_file);
        FileActivity offline = opened(recorder, FileActivity.class);
        FileDetailFragment kept = page(offline, 0);
        waitRows(kept, 1);
        assertTrue(downloaded(kept, 0));
    }

    @Test
    public void mirrorFilesListDownloadAndDelete() throws Exception {
        // Nine DRF files FM0000 to FM0008, sized 2000 to 2008 bytes and seeded by their index, so
        // card index i holds FM000i. The event file is at index 9 and the photo at 10, and all are
        // removed in finally.
        MirrorCam cam = MirrorCam.start();
        List<File> card = new ArrayList<>();
        byte[] newest = null;
        for (int i = 0; i < 9; i++) {
            newest = new byte[2000 + i];
            new Random(i).nextBytes(newest);
            card.add(cam.addFile("DRF", String.format("FM%04d.MP4", i), newest));
        }
        File event = cam.addFile("EVT", "EM0001.MP4", new byte[]{0, 0, 0, 24});
        byte[] photo = {(byte) 0xFF, (byte) 0xD8, 1, 2};
        card.add(event);
        card.add(cam.addFile("PHO", "PM0001.JPG", photo));
        try {
            FileActivity files = lexusFiles("2", "LS-MIRROR", 2);
            FileDetailFragment videos = page(files, 0);
            pageOfEightThenTheRest(videos);

            // download the newest over HTTP: kept on the phone, shown as downloaded
            FileScreens.topBar(files, "选择");
            tap(videos, 0);
            click(videos, R.id.tv_file_down);
            FileDownActivity down = opened(files, FileDownActivity.class);
            // Mirror downloads go to WificamConstant.LOCAL_DRF_VIDEO under their card name.
            File saved = new File(WificamConstant.LOCAL_DRF_VIDEO, "FM0008.MP4");
            int size = newest.length;
            waitUntil(() -> saved.length() == size && queued(down) == 0);
            assertArrayEquals(newest, Files.readAllBytes(saved.toPath()));
            waitUntil(() -> downloaded(videos, 0));

            // delete two after confirming: one reload once both replies are in
            tap(videos, 1);
            // Rows 1 and 2 are FM0007 and FM0006, card entries 7 and 6.
            tap(videos, 2);
            click(videos, R.id.tv_file_clear);
            confirm();
            // Nine less two leaves seven rows, with FM0008 still first.
            waitRows(videos, 7);
            assertFalse(card.get(7).exists() || card.get(6).exists());

            // a file already gone from the card: the camera refuses, the list is read again
            assertTrue(card.get(5).delete());
            // Row 1 is now FM0005, removed from the card directly, so the camera's delete fails.
            // The list is read again and drops to six.
            tap(videos, 1);
            click(videos, R.id.tv_file_clear);
            confirm();
            waitRows(videos, 6);
            assertEquals("删除失败", ShadowToast.getTextOfLatestToast());

            // event videos can't be deleted: no delete button, and the detail screen refuses
            FileDetailFragment events = tab(files, 1);
            // The event tab holds only EM0001.
            waitRows(events, 1);
            assertEquals(View.GONE, events.getView().findViewById(R.id.relative_file_editor)
                    .findViewById(R.id.tv_file_clear).getVisibility());
            tap(events, 0);
            PicDetailActivity detail = opened(files, PicDetailActivity.class);
            FileScreens.press(detail.findViewById(R.id.relative_pic_clear));
            confirm();
            assertEquals("紧急录像不可删除", ShadowToast.getTextOfLatestToast());
            assertTrue(event.exists());

            // photos download here
            FileDetailFragment photos = tab(files, 2);
            waitRows(photos, 1);
            FileScreens.topBar(files, "选择");
            click(photos, R.id.tv_file_all);
            click(photos, R.id.tv_file_down);
            waitUntil(() -> downloaded(photos, 0));
            // Mirror photos go to WificamConstant.LOCAL_PHOTO.
            assertArrayEquals(photo, Files.readAllBytes(new File(WificamConstant.LOCAL_PHOTO, "PM0001.JPG").toPath()));
        } finally {
            for (File f : card) {
                f.delete();
            }
        }
    }

    @Test
    public void routeFilesListThumbnailsDownloadDeleteAndOfflineCache() throws Exception {
        RouteCam cam = RouteCam.start();
        // Two full RouteCam.UNIT chunks plus 500 bytes, so the download needs three chunks and the
        // last one is short.
        byte[] video = new byte[RouteCam.UNIT * 2 + 500];
        new Random(7).nextBytes(video);
        List<File> card = new ArrayList<>();
        card.add(cam.addFile("RV0002.mp4", video, false));
        card.add(cam.addFile("RV0001.mp4", new byte[]{1, 2, 3}, false));
        card.add(cam.addFile("RV0000.mp4", new byte[]{6}, false));
        card.add(cam.addFile("RE0001.mp4", new byte[]{4, 5}, true));
        card.add(cam.addFile("RP0001.jpeg", jpeg(), false));
        // RV0002, RV0001 and RV0000 are set an hour apart, newest first, and rows are found by
        // these times.
        card.get(0).setLastModified(1672574400000L);
        card.get(1).setLastModified(1672570800000L);
        card.get(2).setLastModified(1672567200000L);
        try {
            Activity recorder = recorder(1, "Lexus_DVR_I_01");
            menu(recorder, R.id.rel_pop_file);
            FileActivity files = opened(recorder, FileActivity.class);
            FileDetailFragment videos = page(files, 0);
            waitRows(videos, 3);
            // Rows are found by their time text, not by index, because downloaded files can move
            // in the list.
            String newest = time(1672574400L);
            String older = time(1672570800L);

            // the picture is fetched over the link and shown as the row's thumbnail
            FileDetailFragment pictures = tab(files, 2);
            waitRows(pictures, 1);
            ImageView thumb = FileScreens.row(pictures, 0).findViewById(R.id.img_file_item);
            // The thumbnail is set later, so the test waits for a drawable before checking the
            // copy kept in DOCUMENT_PICTURE.
            waitUntil(() -> thumb.getDrawable() != null);
            assertTrue(new File(SocketConstant.DOCUMENT_PICTURE, "RP0001.jpeg").exists());

            // the two newest videos come down, in chunks, and are kept on the phone
            tab(files, 0);
            FileScreens.topBar(files, "选择");
            tap(videos, FileScreens.rowShowing(videos, newest));
            tap(videos, FileScreens.rowShowing(videos, older));
            click(videos, R.id.tv_file_down);
            FileDownActivity down = opened(files, FileDownActivity.class);
            File saved = new File(SocketConstant.DOCUMENT_VIDEO, "RV0002.mp4");
            // The saved length must equal the whole video, so all three chunks arrived, and the
            // queue must be empty.
            waitUntil(() -> saved.length() == video.length && queued(down) == 0);
            assertArrayEquals(video, Files.readAllBytes(saved.toPath()));
            waitUntil(() -> rows(videos) == 3 && downloaded(videos, FileScreens.rowShowing(videos, newest))
                    && downloaded(videos, FileScreens.rowShowing(videos, older)));

            // that screen left, the oldest comes down too
            SetScreens.close(down);
            String oldest = time(1672567200L);
            tap(videos, FileScreens.rowShowing(videos, oldest));
            click(videos, R.id.tv_file_down);
            FileDownActivity downOldest = opened(files, FileDownActivity.class);
            waitUntil(() -> queued(downOldest) == 0 && downloaded(videos, FileScreens.rowShowing(videos, oldest)));

            // delete the oldest after confirming
            tap(videos, FileScreens.rowShowing(videos, time(1672567200L)));
            click(videos, R.id.tv_file_clear);
            confirm();
            // The card file goes first, then the list drops to two rows; RV0002 stays on the card.
            waitUntil(() -> !card.get(2).exists());
            waitRows(videos, 2);
            assertTrue(card.get(0).exists());
            SetScreens.closeAll();

            // off the camera's Wi-Fi, the videos kept on the phone are listed
            shadowOf((ConnectivityManager) files.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            Activity again = recorder(1, "Lexus_DVR_I_01");
            menu(again, R.id.rel_pop_file);
            FileActivity offline = opened(again, FileActivity.class);
            FileDetailFragment kept = page(offline, 0);
            waitRows(kept, 2);
            assertTrue(downloaded(kept, 0) && downloaded(kept, 1));
        } finally {
            for (File f : card) {
                // Removes every file added to the card, even when an assertion fails, so later
                // tests start from an empty card.
                f.delete();
            }
        }
    }

    /** A file time as the lists show it. */
    private static String time(long seconds) {
        // Uses the JVM's default locale and time zone; rows are matched against this text.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(seconds * 1000));
    }

    /** A small real JPEG, as the camera's pictures are. */
    private static byte[] jpeg() throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // An 8 by 6 RGB image encoded as JPEG with ImageIO, so it can be decoded into the row's
        // thumbnail.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 6, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    private static int queued(FileDownActivity down) {
        // The size of the download list; 0 means every queued download has left the list.
        return ((androidx.recyclerview.widget.RecyclerView) down.findViewById(R.id.recycler_down)).getAdapter().getItemCount();
    }
}
