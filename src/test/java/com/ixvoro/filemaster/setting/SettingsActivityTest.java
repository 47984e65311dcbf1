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
import android.view.View;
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
        return Robolectric.buildActivity(SettingsActivity.class, new Intent(app, SettingsActivity.class)).setup();
    }

    @Test
    public void pickedLanguageRecreatesScreenInIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<SettingsActivity> controller = open(app);
        SettingsActivity first = controller.get();
        // The page reads R.xml.app_language on AsyncTask's serial executor: wait for it, then tap once.
        CountDownLatch parsed = new CountDownLatch(1);
        AsyncTask.execute(parsed::countDown);
        assertTrue(parsed.await(10, TimeUnit.SECONDS));
        first.findViewById(R.id.ll_language).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RecyclerView list = (RecyclerView) ((FrameLayout) dialog.findViewById(android.R.id.content)).getChildAt(0);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 10000);
        View german = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(com.pririvo.R.id.language_name_tv);
            if ("Deutsch".contentEquals(name.getText())) {
                german = list.getChildAt(i);
            }
        }
        german.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertEquals(10, LocaleWrapper.getLanguageIndex(app));
        SettingsActivity recreated = controller.get();
        assertNotSame(first, recreated);
        assertEquals("de", recreated.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertTrue(recreated.findViewById(R.id.ll_language).isShown());
    }

    @Test
    public void temperatureUnitToggleSwitchesToolbarText() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<NotificationUiService> service = Robolectric.buildService(NotificationUiService.class,
                new Intent(app, NotificationUiService.class).putExtra("COMMAND", "show")).create().startCommand(0, 1);
        assertTrue(toolbarTemperature(app).endsWith("°C"));

        SettingsActivity activity = open(app).get();
        shadowOf(app).clearStartedServices();
        activity.findViewById(R.id.img_temp_unit).performClick();

        assertFalse(PreferenceUtils.isCelsius(app));
        Intent update = shadowOf(app).getNextStartedService();
        service.withIntent(update).startCommand(0, 2);
        assertTrue(toolbarTemperature(app).endsWith("°F"));
    }

    @Test
    public void hiddenFilesSwitchStoresItsValue() {
        Application app = RuntimeEnvironment.getApplication();
        SettingsActivity activity = open(app).get();
        assertFalse(SettingsActivity.isShowHiddenFiles(app));

        activity.findViewById(R.id.show_hide_switch).performClick();
        assertTrue(SettingsActivity.isShowHiddenFiles(app));

        // Its About row opens the file manager's own About page.
        activity.findViewById(R.id.ll_about).performClick();
        assertEquals(com.ixvoro.filemaster.AboutActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static String toolbarTemperature(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        View tiles = shadowOf(manager).getNotification(9528).contentView.apply(context, new FrameLayout(context));
        return ((TextView) tiles.findViewById(com.pririvo.R.id.tv_cpu_temp)).getText().toString();
    }
}
