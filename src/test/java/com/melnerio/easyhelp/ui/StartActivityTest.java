/*
 * Checks StartActivity's routing and its indexing of local files. The test writes small files into
 * the three local folders from WificamConstant, runs the splash until it finishes, and reads the
 * activity it started. Without the "isLogin" flag the splash opens LoginActivity; with the flag it
 * opens MainActivity. Setting up MainActivity must keep the VideoEntity and photo index on
 * MonApplication's mirrorBean.
 */
package com.melnerio.easyhelp.ui;

import static com.melnerio.easyhelp.TestWebApi.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.melnerio.easyhelp.MainActivity;
import com.melnerio.easyhelp.TestWebApi;
import com.melnerio.easyhelp.app.MonApplication;
import com.melnerio.easyhelp.base.commonutils.EasySP;
import com.melnerio.easyhelp.bean.info.VideoEntity;
import com.melnerio.easyhelp.http.WificamConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * Creates any missing parent folders and writes three bytes; only the file's presence and name
     * matter.
     */
    private static void write(String path) throws IOException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
    }

    /**
     * Runs the splash to the point where it finishes and returns the activity it started.
     */
    private static Intent splash() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        waitUntil(start::isFinishing);
        return shadowOf(start).getNextStartedActivity();
    }

    @Test
    public void splashIndexesLocalFilesAndOpensLoginThenMainOnceConsented() throws Exception {
        TestWebApi.start();
        write(WificamConstant.LOCAL_DRF_VIDEO + "/20240501_100000.mp4");
        // a name with no dot, listed first, is indexed under its whole name
        write(WificamConstant.LOCAL_DRF_VIDEO + "/0001");
        write(WificamConstant.LOCAL_EVT_VIDEO + "/20240501_100500.mp4");
        write(WificamConstant.LOCAL_PHOTO + "/20240501_101000.jpg");

        // No consent is stored yet, so the splash goes to LoginActivity.
        assertEquals(LoginActivity.class.getName(), splash().getComponent().getClassName());

        EasySP.init(ApplicationProvider.getApplicationContext()).putBoolean("isLogin", true);
        Intent next = splash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Main's setMirror() keeps the index the splash made, for the file screens.
        Robolectric.buildActivity(MainActivity.class, next).setup();
        List<VideoEntity> videos = MonApplication.getInstance().mirrorBean.getLocalVideosPath();
        // Three videos: two from the DRF folder and one from the EVT folder. The photo is counted
        // separately.
        assertEquals(3, videos.size());
        // A title is the name without its extension, so the name with no dot keeps "0001" whole.
        assertTrue(videos.stream().anyMatch(v -> v.getTitle().equals("0001")));
        // Only the video from the EVT folder is marked as an event video.
        assertEquals(1, videos.stream().filter(VideoEntity::isEventVideo).count());
        assertTrue(videos.stream().anyMatch(v -> v.getTitle().equals("20240501_100500") && v.isEventVideo()));
        assertEquals(1, MonApplication.getInstance().mirrorBean.getLocalPhotosPath().size());
    }
}
