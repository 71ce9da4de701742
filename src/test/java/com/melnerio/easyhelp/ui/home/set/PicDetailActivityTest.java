/*
 * Follows one file from the camera's card through the detail screen. The device screen's file menu
 * is confirmed, the photo tab lists the single photo, and tapping it opens PicDetailActivity.
 * There the photo is downloaded and checked on the phone, then deleted after its dialog. Finally
 * the video opens, and its player is toggled between full screen and normal. Both files are added
 * before any screen opens and removed in finally.
 */
package com.melnerio.easyhelp.ui.home.set;

import static com.melnerio.easyhelp.TestWebApi.waitUntil;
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

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.app.MonApplication;
import com.melnerio.easyhelp.http.WificamConstant;
import com.melnerio.easyhelp.standin.MirrorCam;
import com.melnerio.easyhelp.ui.home.LexusActivity;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The detail screen of one file, opened from the mirror camera's file list. */
@RunWith(RobolectricTestRunner.class)
public class PicDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        // Rearmed first because an earlier test can leave the click-debouncing flag down, and then
        // every press in this test would be ignored.
        FileScreens.rearmButtons();
        FileScreens.wifi("LS-MIRROR");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MonApplication.getInstance().setMirror();
    }

    @After
    public void tearDown() {
        SetScreens.closeAll();
    }

    /**
     * Reads the download button's label, which stands for the download state here: "下载" before
     * saving, "已下载" once the photo is on the phone.
     */
    private static String label(PicDetailActivity detail) {
        return ((TextView) detail.findViewById(R.id.tv_pic_load)).getText().toString();
    }

    @Test
    public void photoDownloadsAndDeletesVideoGoesFullScreen() throws Exception {
        MirrorCam cam = MirrorCam.start();
        // 0xFF 0xD8 are the bytes that open a JPEG; the rest is filler, kept short so the saved
        // copy can be compared byte for byte.
        byte[] photo = {(byte) 0xFF, (byte) 0xD8, 7, 7, 7};
        File onCard = cam.addFile("PHO", "PD0001.JPG", photo);
        File video = cam.addFile("DRF", "FD0001.MP4", new byte[]{0, 0, 0, 24});
        try {
            LexusActivity mirror = device(LexusActivity.class, new Intent().putExtra("source", "2")
                    .putExtra("titleName", "LS-MIRROR").putExtra("BoutBean", bout("LS-MIRROR", 2)));
            menu(mirror, R.id.rel_pop_file);
            // The file menu raises a dialog before the file screen opens, and opened can only find
            // FileActivity after it is confirmed.
            confirm();
            FileActivity files = opened(mirror, FileActivity.class);
            // Tab 2 lists the photo from PHO and tab 0 the video from DRF, each expected to show
            // exactly one row.
            FileDetailFragment photos = tab(files, 2);
            waitRows(photos, 1);
            tap(photos, 0);
            PicDetailActivity detail = opened(files, PicDetailActivity.class);
            assertEquals("下载", label(detail));

            // download: kept on the phone, and the list shows it downloaded
            FileScreens.press(detail.findViewById(R.id.relative_pic_down));
            waitUntil(() -> "已下载".equals(label(detail)));
            assertArrayEquals(photo, Files.readAllBytes(new File(WificamConstant.LOCAL_PHOTO, "PD0001.JPG").toPath()));
            // The list changes after the download finishes, so the test waits until its single row
            // shows the downloaded mark.
            waitUntil(() -> rows(photos) == 1 && downloaded(photos, 0));

            // delete after confirming: gone from the card, the screen closes, the list is empty
            FileScreens.press(detail.findViewById(R.id.relative_pic_clear));
            confirm();
            // Waiting for the screen to finish puts the toast check and the card check after the
            // delete has completed.
            waitUntil(detail::isFinishing);
            assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
            assertFalse(onCard.exists());
            waitRows(photos, 0);

            // a video's player goes full screen and back by its back button
            FileDetailFragment videos = tab(files, 0);
            waitRows(videos, 1);
            tap(videos, 0);
            PicDetailActivity played = opened(files, PicDetailActivity.class);
            StandardGSYVideoPlayer player = played.findViewById(R.id.mVideoView);
            player.getFullscreenButton().performClick();
            assertEquals(View.GONE, played.findViewById(R.id.top_bar).getVisibility());
            assertEquals(View.GONE, played.findViewById(R.id.linear_bottom).getVisibility());
            player.getBackButton().performClick();
            assertEquals(View.VISIBLE, played.findViewById(R.id.top_bar).getVisibility());
            // A positive height shows the player frame got a real size back after leaving full
            // screen.
            assertTrue(played.findViewById(R.id.relative_main).getLayoutParams().height > 0);
            // and full screen again
            player.getFullscreenButton().performClick();
            assertEquals(View.GONE, played.findViewById(R.id.top_bar).getVisibility());
        } finally {
            // Deleting in finally keeps both files off the card for later tests, even when an
            // assertion fails; the already deleted photo just makes delete return false.
            onCard.delete();
            video.delete();
        }
    }
}
