/*
 * Checks that the permission helper answers for the overlay permission from Robolectric's overlay
 * setting. The setting is switched off and then on, so a helper that always gives the same answer
 * fails one of the two asserts.
 */
package arch.talent.permissions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {

    /** The overlay permission is not a runtime grant: the library's default checks read the overlay switch. */
    @Test
    public void overlayPermissionFollowsTheOverlaySwitch() {
        Application app = RuntimeEnvironment.getApplication();

        ShadowSettings.setCanDrawOverlays(false);
        assertFalse(PermissionManager.hasPermissions(app, Manifest.permission.SYSTEM_ALERT_WINDOW));

        ShadowSettings.setCanDrawOverlays(true);
        assertTrue(PermissionManager.hasPermissions(app, Manifest.permission.SYSTEM_ALERT_WINDOW));
    }
}
