// Waiting test: it belongs in src/test/java (same package) once app.init.AppInitializer,
// app.scan2.ScanTask/ScanTaskImpl, app.ads.AdManager and app.result.FinishPageFragment are in the
// build; it passed against them in the junk-clean branch.
package com.pririvo.mvp.ui.hiboard.cleaner.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.pririvo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.cache.AppCacheList;
import app.cleaner.CleanPresenter;
import app.residual.PackageNameEncryptor;
import app.urlhash.DatabaseManager;
import whitelist.CleanWhiteListPresenter;

/**
 * The junk clean as the home card starts it: scan of planted files, the list by category, one-key
 * clean, the result page deleting the files.
 */
@RunWith(RobolectricTestRunner.class)
public class CleanActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * External storage root, set in setUp; every planted path is relative to it.
     */
    private File root;

    @Before
    public void setUp() {
        // Storage permission lets the scan read, and the clean delete, under external storage.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        root = Environment.getExternalStorageDirectory();
    }

    /**
     * Writes size zero bytes to a path under root, creating parent folders, and returns the file
     * so its removal can be checked.
     */
    private File plant(String path, int size) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /**
     * Opens the junk screen as the home card would, then waits until the one-key button becomes
     * enabled, taken as the end of the scan. The wait is at most 200 rounds of looper idle plus 20
     * ms sleep. The activity is returned even if the button never becomes enabled.
     */
    private CleanActivity scan() {
        Intent intent = new Intent(app, CleanActivity.class);
        intent.putExtra("come_from", "home");
        intent.putExtra("come_start_time", System.currentTimeMillis());
        CleanActivity activity = Robolectric.buildActivity(CleanActivity.class, intent).setup().get();
        TextView button = activity.findViewById(R.id.oneKeyButton);
        for (int i = 0; i < 200 && !button.isEnabled(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return activity;
    }

    /**
     * The categories the scan filled, as the list showed them before it folded into the total.
     */
    private static Map<String, Long> sizesByCategory(CleanActivity activity) {
        Map<String, Long> sizes = new HashMap<>();
        try {
            Field field = CleanActivity.class.getDeclaredField("scanner");
            field.setAccessible(true);
            for (AppCacheList group : ((CleanPresenter) field.get(activity)).getCaches()) {
                if (group.getChildCount() > 0) {
                    sizes.put(group.name, group.getTotalSize());
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return sizes;
    }

    /**
     * Makes sure the database is ready, then adds a row naming the folder to table c of database
     * "d"; the scan reports such a folder as residual junk.
     */
    private void addResidualRow(String folder) {
        DatabaseManager.isDatabaseReady(app);
        SQLiteDatabase db = DatabaseManager.openDatabase("d");
        db.execSQL("insert into c (a, b, c, d, e) values (1, ?, 1, ?, '77')", new Object[]{folder, "Old game data"});
        db.close();
    }

    @Test
    public void scanListsPlantedJunkByCategoryAndOneKeyCleanDeletesIt() {
        File apk, tmp, log, xlog, ad, cache, residual;
        try {
            apk = plant("Download/old.apk", 3000);
            tmp = plant("work/a/x.tmp", 1000);
            log = plant("logs/app.log", 2000);
            xlog = plant("trace.xlog", 1024);
            ad = plant("somesdk/adcache/banner.bin", 4000);
            cache = plant("Android/data/" + app.getPackageName() + "/cache/img.bin", 5000);
            residual = plant("oldgame/save.dat", 6000);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // Adds the database row for oldgame, so save.dat under it is counted as residual.
        addResidualRow("oldgame");

        CleanActivity activity = scan();

        Map<String, Long> sizes = sizesByCategory(activity);
        assertEquals(Long.valueOf(3000), sizes.get(app.getString(R.string.apk_junk)));
        assertEquals(Long.valueOf(1000), sizes.get(app.getString(R.string.tmp_junk)));
        // trace.xlog lands in the log category next to app.log: 2000 + 1024 = 3024.
        assertEquals(Long.valueOf(3024), sizes.get(app.getString(R.string.log_junk)));
        assertEquals(Long.valueOf(4000), sizes.get(app.getString(R.string.ad_caches)));
        assertEquals(Long.valueOf(5000), sizes.get(app.getString(R.string.app_cache_junk)));
        assertEquals(Long.valueOf(6000), sizes.get(app.getString(R.string.residual_junk)));
        // The six categories add up to 22024 bytes, and 22024 / 1024 = 21.508, shown as 21.51.
        assertEquals("21.51", ((TextView) activity.findViewById(R.id.sizeDisplay)).getText().toString());

        activity.findViewById(R.id.oneKeyButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The one-key click starts CleanResultActivity and finishes this screen; the files are
        // deleted only once the result page runs.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CleanResultActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // The result page is built from the very intent the clean screen started.
        ActivityController<CleanResultActivity> result = Robolectric.buildActivity(CleanResultActivity.class, next).setup();
        // Polls up to 100 rounds until the first and last planted files are gone, then checks all
        // seven.
        for (int i = 0; i < 100 && (apk.exists() || residual.exists()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        for (File file : new File[]{apk, tmp, log, xlog, ad, cache, residual}) {
            assertFalse(file.getPath(), file.exists());
        }
        // Five seconds of looper time let the page's delayed steps run before checking that it
        // closed.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        // From the home card the result page closes itself and leaves the finish to the home.
        assertTrue(result.get().isFinishing());
    }

    @Test
    public void emptyStorageShowsNoJunk() {
        CleanActivity activity = scan();
        // With nothing planted, the only group is the zero-junk entry of size 0, and the total
        // shows "0".
        assertEquals(Collections.singletonMap(app.getString(R.string.clean_junk_zero), 0L), sizesByCategory(activity));
        assertEquals("0", ((TextView) activity.findViewById(R.id.sizeDisplay)).getText().toString());
    }

    @Test
    public void whitelistedAppsCacheIsLeftOut() throws IOException {
        plant("Android/data/" + app.getPackageName() + "/cache/img.bin", 5000);
        // Whitelisting this app drops its cache folder from the scan, even with 5000 bytes planted
        // there.
        CleanWhiteListPresenter.addPackage(app, app.getPackageName());
        assertFalse(sizesByCategory(scan()).containsKey(app.getString(R.string.app_cache_junk)));
    }

    @Test
    public void residualFolderOfAnInstalledAppIsNotJunk() throws IOException {
        plant("mydata/keep.dat", 100);
        DatabaseManager.isDatabaseReady(app);
        SQLiteDatabase db = DatabaseManager.openDatabase("d");
        // This folder row and the table a row added below share the value 5. The table a row
        // carries this app's own package name in encrypted form, so the folder is tied to an
        // installed app and must not count as residual.
        db.execSQL("insert into c (a, b, c, d, e) values (1, 'mydata', 1, 'Data', '5')");
        String encrypted = PackageNameEncryptor.encryptPackageName(app.getPackageName());
        // The names are stored encrypted; a failed encryption would hand back the plain name.
        assertNotEquals(app.getPackageName(), encrypted);
        db.execSQL("insert into a (b, c) values (5, ?)", new Object[]{encrypted});
        db.close();
        assertFalse(sizesByCategory(scan()).containsKey(app.getString(R.string.residual_junk)));
    }
}
