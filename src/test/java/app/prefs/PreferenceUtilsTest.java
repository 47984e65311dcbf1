/*
 * Exercises the preference helpers against the application's shared preferences. It covers tool
 * timestamps stored in seconds and read back under several getter names, counters and the
 * accumulated junk size, and first-launch records. It also covers reminder switches, temperature
 * formatting and the privacy gate of first open.
 */
package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void toolTimesAreWrittenOnceAndReadUnderEveryScreenName() {
        // Times are kept in whole seconds, so the check brackets the saved value between two
        // readings in seconds.
        long before = System.currentTimeMillis() / 1000;
        PreferenceUtils.saveCleanTime(app);
        PreferenceUtils.saveSecurityTime(app);
        PreferenceUtils.saveSaverTime(app);
        long clean = PreferenceUtils.getCleanTime(app);
        assertTrue(clean >= before && clean <= System.currentTimeMillis() / 1000);
        // Read again through another context of the same app, as the services do.
        Context other = ((android.app.Application) app).getBaseContext();
        // Each pair reads the same stored value under two getter names.
        assertEquals(clean, PreferenceUtils.getLastCleanTime(other));
        assertEquals(clean, PreferenceUtils.getTrashCleanTime(other));
        assertEquals(PreferenceUtils.getVirusScanTime(app), PreferenceUtils.getLastSecurityScanTime(other));
        assertEquals(PreferenceUtils.getBatterySaverTime(app), PreferenceUtils.getBatterySaveTime(other));
        // A time that was never saved reads as 0.
        assertEquals(0, PreferenceUtils.getCpuCoolTime(app));
    }

    @Test
    public void statesCountRunsAndJunkSizesAddUp() {
        PreferenceUtils.incrementSaverScanCount(app);
        PreferenceUtils.incrementSaverScanCount(app);
        // Two increments give 2; after a reset the count reads 0 under another name.
        assertEquals(2, PreferenceUtils.getBatteryScanCount(app));
        PreferenceUtils.resetSaverScanCount(app);
        assertEquals(0, PreferenceUtils.getBatterySaverCount(app));

        PreferenceUtils.saveJunkSize(app, 1000);
        PreferenceUtils.saveJunkSize(app, 24);
        // Sizes accumulate: 1000 + 24 = 1024.
        assertEquals(1024, PreferenceUtils.getCleanedSize(app));
    }

    @Test
    public void firstLaunchRecordsTimeVersionAndPendingReports() throws Exception {
        // The app's start has recorded its first launch already: start again from a new install.
        app.getSharedPreferences("file_master_preferences", Context.MODE_PRIVATE).edit().clear().commit();
        // commit() writes synchronously, so the cleared file is seen at once and first launch
        // reads true again.
        assertTrue(PreferenceUtils.isFirstLaunch(app));
        assertFalse(PreferenceUtils.isUserActivity20MinPending(app));
        PreferenceUtils.saveFirstLaunchTime(app);
        PreferenceUtils.saveFirstLaunchData(app);
        PreferenceUtils.saveFirstLaunchDefaults(app);
        assertFalse(PreferenceUtils.isFirstLaunch(app));
        // The install time is the first launch time itself.
        assertEquals(PreferenceUtils.getFirstLaunchTime(app), PreferenceUtils.getInstallTime(app));
        // The -1 default would only show if no version code had been stored under that key.
        assertEquals(androidx.core.content.pm.PackageInfoCompat.getLongVersionCode(
                app.getPackageManager().getPackageInfo(app.getPackageName(), 0)),
                PreferenceUtils.getLong(app, "installed_version_code", -1));
        // Recording the first launch leaves the 7-day report pending until it is cleared.
        assertTrue(PreferenceUtils.isUserActivity7DayPending(app));
        PreferenceUtils.setUserActivity7DayPending(app, false);
        assertFalse(PreferenceUtils.isUserActivity7DayPending(app));
    }

    @Test
    public void switchesGateTheirRemindersAndTemperatureFollowsUnit() {
        assertTrue(PreferenceUtils.isTrashReminderEnabled(app));
        PreferenceUtils.setJunkNotify(app, false);
        // The junk-notify switch gates the trash reminder, while the boost reminder stays on.
        assertFalse(PreferenceUtils.isTrashReminderEnabled(app));
        assertTrue(PreferenceUtils.isBoostReminderEnabled(app));

        // 40.4 °C shows as 40. In Fahrenheit, 40.4 × 9 / 5 + 32 = 104.72 shows as 105, so values
        // are rounded, not truncated.
        assertEquals("40°C", PreferenceUtils.formatTemperature(app, 40.4f));
        PreferenceUtils.setCelsius(app, false);
        assertEquals("105°F", PreferenceUtils.formatTemperature(app, 40.4f));
    }

    @Test
    public void firstOpenLastsUntilPrivacyIsAccepted() {
        assertTrue(PreferenceUtils.isFirstOpen(app));
        PreferenceUtils.setPrivacyDeclined(app, false);
        // Setting the privacy-declined flag to false ends first open.
        assertFalse(PreferenceUtils.isFirstOpen(app));
    }
}
