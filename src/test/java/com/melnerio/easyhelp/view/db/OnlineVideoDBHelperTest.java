/*
 * Checks OnlineVideoDBHelper, which stores dashcam file records keyed by file time. Files are
 * saved in one batch, and updating a record with the same time replaces the row. The per-type
 * queries (0 video, 1 event, 2 photo) return rows newest first. A record can be read back or
 * deleted by its time, and deleteAll removes every row.
 */
package com.melnerio.easyhelp.view.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.melnerio.easyhelp.bean.VideoAmbaFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OnlineVideoDBHelperTest {

    /**
     * Only the time, name and type vary; the path is "/sd/" plus the name, the size is 100, the
     * strings are empty and the flags are false.
     */
    private static VideoAmbaFile file(long time, String name, int fileType) {
        return new VideoAmbaFile(time, name, "/sd/" + name, 100, "", "", "", "", fileType,
                false, false, 0, false);
    }

    @Test
    public void filesAreKeyedByTimeAndListedPerTypeNewestFirst() {
        OnlineVideoDBHelper helper = new OnlineVideoDBHelper(RuntimeEnvironment.getApplication());
        helper.saveMoreVideoDB(Arrays.asList(
                file(1000L, "v1.mp4", 0), file(3000L, "v3.mp4", 0), file(2000L, "e2.mp4", 1),
                file(1500L, "p1.jpg", 2)));
        // A file saved again under the same time replaces the row (the download state is stored).
        VideoAmbaFile downloaded = file(1000L, "v1.mp4", 0);
        downloaded.setDownload(true);
        // Time 1000 is already stored, so this replaces that row rather than adding one, leaving
        // two videos.
        assertTrue(helper.updateVideoDB(downloaded));

        List<VideoAmbaFile> videos = helper.queryAllVideoDB();
        assertEquals(2, videos.size());
        // Time 3000 comes before 1000 because the list is newest first.
        assertEquals("v3.mp4", videos.get(0).getFileName());
        assertEquals("v1.mp4", videos.get(1).getFileName());
        assertEquals(1, helper.queryAllEventDB().size());
        assertEquals("p1.jpg", helper.queryAllLocalDB().get(0).getFileName());

        // The file detail screen reloads its bean by file time.
        assertTrue(helper.queryVideoDBById(1000L).getDownload());
        // The bean passed to the delete is the one read back from the database by its time.
        assertTrue(helper.deleteVideoDB(helper.queryVideoDBById(2000L)));
        assertNull(helper.queryVideoDBById(2000L));
        // Formatting the card wipes every row.
        assertTrue(helper.deleteAll());
        assertEquals(0, helper.queryAllVideoDB().size());
    }
}
