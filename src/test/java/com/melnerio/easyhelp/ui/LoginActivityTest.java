/*
 * Drives LoginActivity's consent dialog under Robolectric. Accepting stores "isLogin" through
 * EasySP, opens MainActivity and finishes. Declining finishes without storing or opening anything.
 * The agreement and privacy links, both in the dialog text and on the screen, open WebActivity
 * with sourceType "2" and "1". consented reads the stored flag. assertPage takes the next started
 * activity and checks its target and extra, so each call uses up one launch.
 */
package com.melnerio.easyhelp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.melnerio.easyhelp.MainActivity;
import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.base.commonutils.EasySP;
import com.melnerio.easyhelp.ui.mine.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private static boolean consented() {
        // Reads the flag the accept button writes.
        return EasySP.init(ApplicationProvider.getApplicationContext()).getBoolean("isLogin");
    }

    private static void assertPage(LoginActivity login, String sourceType) {
        Intent page = shadowOf(login).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(sourceType, page.getStringExtra("sourceType"));
    }

    @Test
    public void acceptSavesConsentAndOpensMain() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The dialog shown by setup() is the latest one; its positive button accepts.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        // Runs the work the click posted to the main looper before asserting.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(consented());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void declineClosesWithoutConsent() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.negtive).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(consented());
        // Null means no activity was started.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(login.isFinishing());
    }

    @Test
    public void dialogLinksAndScreenLinksOpenAgreementAndPrivacy() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.title);
        // The dialog text is a Spanned carrying ClickableSpans over the link labels.
        Spanned text = (Spanned) message.getText();
        String[] links = {login.getString(R.string.login_user), login.getString(R.string.login_privacy)};
        for (int i = 0; i < 2; i++) {
            // Finds each label in the text and clicks the first span that covers it, just as a tap
            // on that word would.
            int at = text.toString().indexOf(links[i]);
            text.getSpans(at, at + links[i].length(), ClickableSpan.class)[0].onClick(message);
            // The first label opens the page with sourceType "2", the second with "1".
            assertPage(login, i == 0 ? "2" : "1");
        }
        // Clicks on bound views are debounced until the main looper runs, as between two taps.
        login.findViewById(R.id.tv_login_user).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The screen's own agreement link uses the same "2" as the dialog's.
        assertPage(login, "2");
        login.findViewById(R.id.tv_login_privacy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertPage(login, "1");
        // Back from a page, the consent dialog is still the one shown, not stacked again.
        controller.pause().stop().restart().start().resume();
        // Exactly one dialog has been shown through the whole restart cycle.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Opening the pages has not stored consent.
        assertFalse(consented());
    }
}
