/*
 * Walks the feedback screen end to end against the local web API. picture() writes image files
 * into public storage for the picker to list. submitSays() taps submit and checks the toast, so
 * each missing field is checked in turn. Three pictures are picked through the picker screen,
 * whose result is handed back by hand. One picture is then emptied so the server refuses it
 * mid-round, and the test checks that the round stops. After it is removed, a second round uploads
 * both pictures and sends one message, even with submit tapped twice. The checks read the upload
 * folder and message file the server writes under TestWebApi.store.
 */
package com.melnerio.easyhelp.ui.mine.feedback;

import static com.melnerio.easyhelp.TestWebApi.texts;
import static com.melnerio.easyhelp.TestWebApi.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.TestWebApi;
import com.melnerio.easyhelp.ui.mine.FeedSuccessActivity;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Each test gets a fresh application, so permissions and files set up here start from nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    /**
     * Random pixels seeded by the side keep the PNG from compressing well, so the 400-pixel file
     * is much larger than the 8-pixel ones.
     */
    private static File picture(String name, int side) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        BufferedImage image = new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(side);
        for (int x = 0; x < side; x++) {
            for (int y = 0; y < side; y++) {
                image.setRGB(x, y, random.nextInt());
            }
        }
        File file = new File(dir, name);
        ImageIO.write(image, "png", file);
        return file;
    }

    /**
     * Idling lets the click's posted work run, so the latest toast is the one this tap raised.
     */
    private static void submitSays(FeedbackActivity feedback, String toast) {
        feedback.findViewById(R.id.tv_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checksTheFormUploadsTheImagesSendsTheMessageAndStartsAfreshAfterAFailure() throws Exception {
        TestWebApi.start();
        // Storage permissions are granted up front so the picker can list the pictures and the
        // upload can read them.
        shadowOf(ApplicationProvider.<android.app.Application>getApplicationContext())
                .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File empty = picture("a_empty.png", 8);
        picture("b_big.png", 400);
        picture("c_small.png", 8);

        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        RecyclerView types = feedback.findViewById(R.id.recycler_type);
        // The three feedback types come from the server, so their rows are waited for.
        waitUntil(() -> types.getChildCount() == 3);
        assertEquals(Arrays.asList("功能建议", "产品问题", "其他"), texts(types));

        // Each missing field gets its message.
        submitSays(feedback, "选择选择反馈类型");
        types.getChildAt(1).performClick();
        submitSays(feedback, "选择输入反馈内容");
        ((EditText) feedback.findViewById(R.id.edit_content)).setText("行车记录仪无法连接");
        submitSays(feedback, "选择输入联系方式");
        ((EditText) feedback.findViewById(R.id.edit_contact)).setText("12345");
        submitSays(feedback, "选择填写正确的手机号");
        ((EditText) feedback.findViewById(R.id.edit_contact)).setText("13800138000");
        submitSays(feedback, "选择上传图片");

        // The add tile opens the picker for up to six images; three are picked.
        RecyclerView pictures = feedback.findViewById(R.id.rc_pic);
        // With no pictures yet, the only child is the add tile.
        pictures.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult pick = shadowOf(feedback).getNextStartedActivityForResult();
        assertEquals(6, pick.intent.getIntExtra(MatisseActivity.EXTRA_MAX_SELECTABLE, 0));
        MatisseActivity picker = Robolectric.buildActivity(MatisseActivity.class, pick.intent).setup().get();
        // The picker's content root holds the file list first and the confirm control second.
        ViewGroup pickerRoot = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView files = (ListView) pickerRoot.getChildAt(0);
        for (int i = 0; i < 3; i++) {
            files.performItemClick(null, i, i);
        }
        pickerRoot.getChildAt(1).performClick();
        // Robolectric does not pass results between separately built activities, so the picker's
        // result is delivered to the feedback screen here.
        shadowOf(feedback).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // Four children means the three pictures plus the add tile.
        waitUntil(() -> pictures.getChildCount() == 4);

        // The server refuses one picture, found empty: the round stops after the first two uploads.
        Files.write(empty.toPath(), new byte[0]);
        feedback.findViewById(R.id.tv_submit).performClick();
        File uploads = new File(TestWebApi.store, "uploads");
        // Two files land before the refusal. In the end the first round's files are 1_c_small.png
        // and a 2_ JPEG, so the emptied picture was third.
        waitUntil(() -> uploads.list() != null && uploads.list().length == 2);
        // The sleep and idle let the refusal reach the screen, which stays open and sends no
        // message.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(feedback.isFinishing());
        assertFalse(new File(TestWebApi.store, "messages.txt").exists());

        // Removing that one and sending again starts afresh: both pictures again, one message,
        // though submit is tapped again while the pictures go up.
        pictures.getChildAt(2).performClick();
        // Child 2 is the emptied picture. Removing it leaves two pictures plus the add tile.
        waitUntil(() -> pictures.getChildCount() == 3);
        feedback.findViewById(R.id.tv_submit).performClick();
        waitUntil(() -> uploads.list().length == 3);
        // This second tap comes while the uploads run. Only two more files arrive in the end (four
        // in all), so it does not start another round.
        feedback.findViewById(R.id.tv_submit).performClick();
        waitUntil(feedback::isFinishing);
        assertEquals(FeedSuccessActivity.class.getName(), shadowOf(feedback).getNextStartedActivity().getComponent().getClassName());
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        String[] stored = uploads.list();
        assertEquals(4, stored.length);
        Arrays.sort(stored);
        // Upload numbers keep counting across rounds: 1 and 2 from the failed round, 3 and 4 from
        // this one.
        assertEquals(Arrays.asList("1_c_small.png", "3_c_small.png"), Arrays.asList(stored[0], stored[2]));
        // The big picture was compressed to a JPEG before its upload.
        assertTrue(stored[1].startsWith("2_") && stored[1].endsWith(".jpg") && stored[3].startsWith("4_") && stored[3].endsWith(".jpg"));
        String messages = new String(Files.readAllBytes(new File(TestWebApi.store, "messages.txt").toPath()), StandardCharsets.UTF_8);
        // The message holds the type (the second row, sent as 2), the contact, the content, and
        // only this round's uploaded paths, each followed by a comma.
        assertEquals("2|13800138000|行车记录仪无法连接|/UploadFiles/Feedback/3_c_small.png,/UploadFiles/Feedback/" + stored[3] + ",\n", messages);
    }
}
