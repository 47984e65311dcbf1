/*
 * Drives the launcher activity through its routes. A first open shows the consent screen, which
 * leads to home once the box is ticked, or repeats a reminder when the box is left blank. A launch
 * after privacy was not declined follows a deep link or notification extras to a tool started
 * above home. nextStarted turns the asynchronous launch into a bounded wait on the start record.
 * The first test then builds the home screen from the intent that was caught and checks its pager.
 */
package com.ixvoro.filemaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.pririvo.mvp.ui.hiboard.HiboardUnifiedActivity;
import com.pririvo.mvp.ui.hiboard.cleaner.contract.CleanActivity;
import com.root.clean.boost.explorer.filemanager.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.prefs.PreferenceUtils;

/** The launcher: consent on first open, then the launch animation and the home screen. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The home screen's junk ring turns for ever: frames run only as the test moves the clock. */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    private StartActivity launch(Intent intent) {
        // setClass only sets the target, keeping the action, categories, data and extras each test
        // puts on the intent.
        intent.setClass(app, StartActivity.class);
        return Robolectric.buildActivity(StartActivity.class, intent).setup().get();
    }

    /** Runs the looper (and Lottie's loader thread) until the next screen is started. */
    private Intent nextStarted() throws InterruptedException {
        // At most 40 rounds of 250 ms of looper time and 25 ms of real sleep, about ten looper
        // seconds in all. Returning null means nothing was started in that window.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(25);
        }
        return null;
    }

    @Test
    public void consentLeadsToTheHomeScreenWithItsThreeTabs() throws Exception {
        StartActivity start = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // A visible firstGroup shows that this launch counts as a first open, with the consent
        // part on screen.
        assertEquals(View.VISIBLE, start.findViewById(R.id.firstGroup).getVisibility());
        ((CheckBox) start.findViewById(R.id.start_checkbox1)).setChecked(true);
        start.findViewById(R.id.startbtn).performClick();

        Intent home = nextStarted();
        assertNotNull(home);
        assertEquals(DocumentsActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(start.isFinishing());
        // Giving consent clears the first-open flag, so a later launch would skip this screen.
        assertFalse(PreferenceUtils.isFirstOpen(app));

        DocumentsActivity documents = Robolectric.buildActivity(DocumentsActivity.class, home).setup().get();
        ViewPager pager = documents.findViewById(R.id.home_view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Home opens on its first page.
        assertEquals(0, pager.getCurrentItem());
        assertEquals("Tools", ((TextView) documents.findViewById(R.id.home_tab_tools)).getText().toString());
    }

    @Test
    public void startWithoutConsentStaysAndAsksAgainOnTheThirdTap() throws Exception {
        StartActivity start = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        View button = start.findViewById(R.id.startbtn);
        button.performClick();
        // The first two taps without consent show no dialog; the reminder is expected only after
        // the third.
        button.performClick();
        assertNull(ShadowDialog.getLatestDialog());
        button.performClick();

        // nextStarted waits its full window here, so this assert stands for about ten seconds of
        // looper time with no screen started.
        assertNull(nextStarted());
        assertFalse(start.isFinishing());
        assertTrue(PreferenceUtils.isFirstOpen(app));
        assertEquals(View.VISIBLE, start.findViewById(R.id.my_arrows).getVisibility());
        android.app.Dialog reminder = ShadowDialog.getLatestDialog();
        assertTrue(reminder.isShowing());

        // Its privacy link opens the privacy page, as the consent screen's does.
        TextView message = reminder.findViewById(R.id.repeat_start_message);
        Spanned text = (Spanned) message.getText();
        // The span is looked up at the first character of the privacy link text, found by its
        // string resource within the message.
        int at = text.toString().indexOf(app.getString(R.string.about_rights_2));
        text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(message);
        android.app.Dialog page = ShadowDialog.getLatestDialog();
        // The privacy page must be a new dialog, not the reminder reused.
        assertTrue(page != reminder && page.isShowing());
        WebView web = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.custom)).getChildAt(0);
        // The shadow WebView records the last URL it was told to load, and this must be the
        // privacy URL resource.
        assertEquals(app.getString(R.string.privacy_url), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void deepLinkOpensItsScreenAboveHome() throws Exception {
        // The test expects consent to be skipped when privacy was not declined, so the launch goes
        // straight to routing.
        PreferenceUtils.setPrivacyDeclined(app, false);
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("deeplink://authority/clean")));

        // The screens are started home first; the last started comes out first.
        Intent target = nextStarted();
        assertEquals(CleanActivity.class.getName(), target.getComponent().getClassName());
        assertEquals(DocumentsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The target screen learns that it was opened by a deep link through come_from.
        assertEquals("deeplink", target.getStringExtra("come_from"));
    }

    @Test
    public void fcmExtrasOpenTheirToolAboveHome() throws Exception {
        PreferenceUtils.setPrivacyDeclined(app, false);
        // With a message id present, the launcher treats the extras as coming from a notification;
        // the function value "2" must lead to the phone boost tool.
        launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .putExtra("google.message_id", "m1").putExtra("function_fcm", "2"));

        Intent target = nextStarted();
        assertEquals(HiboardUnifiedActivity.class.getName(), target.getComponent().getClassName());
        assertEquals(DocumentsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("phone_boost", target.getStringExtra("FROM"));
        assertEquals("fcm_notice", target.getStringExtra("come_from"));
    }
}
