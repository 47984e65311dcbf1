/*
 * Starts the application that Robolectric builds from the manifest and checks what its startup
 * leaves behind. This covers the initializer singleton holding this application as its context,
 * the home activity class it records, a charging listener, a cast manager from the app component,
 * and casting switched off.
 */
package com.ixvoro.filemaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.init.AppInitializer;

/** The Application the manifest names sets the app going through AppInitializer. */
@RunWith(RobolectricTestRunner.class)
public class AppStartupTest {

    @Test
    public void manifestApplicationRunsAppInitializerWithTheHomeScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric creates the Application class the manifest names, so this assert checks the
        // manifest entry itself.
        assertEquals(DocumentsApplication.class, app.getClass());
        assertNotNull(AppInitializer.getInstance());
        assertSame(app, AppInitializer.getAppContext());
        // mainActivityClass is a static field that startup must fill in with the home screen.
        assertEquals(DocumentsActivity.class, AppInitializer.mainActivityClass);
        assertNotNull(AppInitializer.getChargingListener());
        assertNotNull(DocumentsApplication.getAppComponent().getCastManager());
        // Casting needs Google Play services, which this device lacks.
        assertEquals(true, DocumentsApplication.isCastDisabled());
    }
}
