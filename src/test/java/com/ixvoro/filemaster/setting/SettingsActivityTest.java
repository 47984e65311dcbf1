/*
 * Exercises the settings screen's language, temperature unit, hidden files and recent media
 * controls, and its About link. open builds the activity through its full setup, and the
 * controller is kept where a test needs the activity after it is recreated or torn down. The
 * temperature test runs the notification service by hand and reads the toolbar's temperature text
 * from the notification to see the unit change. The last test checks that a switch turned on by
 * the onboarding hint is not stored when the screen is left mid-animation.
 */
package com.ixvoro.filemaster.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pririvo.mvp.ui.notification.NotificationUiService;
import com.root.clean.boost.explorer.filemanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.locale.LocaleWrapper;
import app.prefs.PreferenceUtils;

/**
 * The settings screen as the Me tab opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private static ActivityController<SettingsActivity> open(Application app) {
        // setup runs create, start, post-create, resume and post-resume, and the controller is
        // returned so that tests can follow a recreate or drive teardown.
        return Robolectric.buildActivity(SettingsActivity.class, new Intent(app, SettingsActivity.class)).setup();
    }

    @Test
    public void pickedLanguageRecreatesScreenInIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<SettingsActivity> controller = open(app);
        SettingsActivity first = controller.get();
        // The page reads R.xml.app_language on AsyncTask's serial executor: wait for it, then tap once.
        CountDownLatch parsed = new CountDownLatch(1);
        // AsyncTask.execute queues on the same serial executor, so this task runs only after the
        // page's earlier parse task, and the latch waits for that.
        AsyncTask.execute(parsed::countDown);
        assertTrue(parsed.await(10, TimeUnit.SECONDS));
        first.findViewById(R.id.ll_language).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RecyclerView list = (RecyclerView) ((FrameLayout) dialog.findViewById(android.R.id.content)).getChildAt(0);
        list.measure(0, 0);
        // Laying the list out 10000 pixels high makes every language row a child view, not just
        // the first screen's worth.
        list.layout(0, 0, 1080, 10000);
        View spanish = null;
        // Rows are matched by their visible name; if the name occurred twice, the last match would
        // be kept.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(com.pririvo.R.id.language_name_tv);
            if ("Español".contentEquals(name.getText())) {
                spanish = list.getChildAt(i);
            }
        }
        spanish.performClick();
        // Idling runs the recreate that the pick triggers, after which controller.get returns the
        // new activity.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        // The stored index is the position of the Spanish row in the language list.
        assertEquals(4, LocaleWrapper.getLanguageIndex(app));
        SettingsActivity recreated = controller.get();
        assertNotSame(first, recreated);
        assertEquals("es", recreated.getResources().getConfiguration().getLocales().get(0).getLanguage());
        TextView language = recreated.findViewById(R.id.ll_language);
        assertTrue(language.isShown());
        // The row's label comes from the recreated resources, so it must now be in Spanish.
        assertEquals("Idioma", language.getText().toString());
    }

    @Test
    public void temperatureUnitToggleSwitchesToolbarText() {
        Application app = RuntimeEnvironment.getApplication();
        // The service is created and sent the show command with start id 1, which posts the
        // toolbar notification read below.
        ServiceController<NotificationUiService> service = Robolectric.buildService(NotificationUiService.class,
                new Intent(app, NotificationUiService.class).putExtra("COMMAND", "show")).create().startCommand(0, 1);
        // The unit starts as Celsius.
        assertTrue(toolbarTemperature(app).endsWith("°C"));

        SettingsActivity activity = open(app).get();
        // The record is cleared so that the next started service is the one that the toggle sends.
        shadowOf(app).clearStartedServices();
        activity.findViewById(R.id.img_temp_unit).performClick();

        assertFalse(PreferenceUtils.isCelsius(app));
        // Robolectric only records started services, so the toggle's update intent is passed to
        // the same service by hand, with start id 2.
        Intent update = shadowOf(app).getNextStartedService();
        service.withIntent(update).startCommand(0, 2);
        assertTrue(toolbarTemperature(app).endsWith("°F"));
    }

    @Test
    public void hiddenFilesSwitchStoresItsValue() {
        Application app = RuntimeEnvironment.getApplication();
        SettingsActivity activity = open(app).get();
        // Hidden files start off, so one click must turn them on.
        assertFalse(SettingsActivity.isShowHiddenFiles(app));

        activity.findViewById(R.id.show_hide_switch).performClick();
        assertTrue(SettingsActivity.isShowHiddenFiles(app));

        // Its About row opens the file manager's own About page.
        activity.findViewById(R.id.ll_about).performClick();
        // The About intent is read from this activity's own shadow, as is the licence link's
        // intent later.
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.ixvoro.filemaster.AboutActivity.class.getName(), about.getComponent().getClassName());

        // There, the licence text is a link to the licence page.
        com.ixvoro.filemaster.AboutActivity page =
                Robolectric.buildActivity(com.ixvoro.filemaster.AboutActivity.class, about).setup().get();
        TextView license = page.findViewById(R.id.source_license);
        Spanned text = (Spanned) license.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The licence text holds exactly one link.
        assertEquals(1, links.length);
        links[0].onClick(license);
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(app.getString(R.string.open_source_license_url), view.getDataString());
    }

    @Test
    public void leavingDuringTheRecentMediaHintKeepsItOff() {
        Application app = RuntimeEnvironment.getApplication();
        // The flag is reset to off so that the hint has a switch to turn on, whatever an earlier
        // test left in the static.
        SettingsActivity.setShowRecentMedia(false);
        ActivityController<SettingsActivity> controller = open(app);
        // The hint's finger slides in after 800 ms and turns the switch on 200 ms into its slide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(((CompoundButton) controller.get().findViewById(R.id.show_recent_switch)).isChecked());

        // Left mid-slide: a gone window draws no more, so the slide never ends.
        controller.pause().stop().destroy();
        // The test expects the value to be stored only when the slide ends; because it never ends,
        // the switch showing on is not kept.
        assertFalse(SettingsActivity.isShowRecentMedia());
    }

    private static String toolbarTemperature(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // apply inflates the notification's remote views into a fresh tree under a throwaway
        // parent, so the text can be read as the toolbar would show it.
        View tiles = shadowOf(manager).getNotification(9528).contentView.apply(context, new FrameLayout(context));
        return ((TextView) tiles.findViewById(com.pririvo.R.id.tv_cpu_temp)).getText().toString();
    }
}
