/*
 * Registers fake cameras with or without a flash unit and checks how the flashlight page drives
 * the torch and its switch button. With a flash camera present, the page turns that camera's torch
 * on when it opens, the button toggles the torch and updates its label, and destroying the page
 * leaves the torch off. With only a flashless camera, the button is disabled and its label says
 * the flashlight is unavailable.
 */
package com.pririvo.mvp.ui.notification.flashlight.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.widget.TextView;

import com.pririvo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;

@RunWith(RobolectricTestRunner.class)
public class FlashlightActivityTest {

    /**
     * Robolectric gives each test a fresh application, so cameras added in one test are not seen
     * in another.
     */
    private final CameraManager cameraManager = (CameraManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.CAMERA_SERVICE);

    /**
     * Builds empty camera characteristics, sets only whether a flash is available, and registers
     * them with the shadow camera manager under the given id.
     */
    private void addCamera(String id, boolean flash) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, flash);
        shadowOf(cameraManager).addCamera(id, characteristics);
    }

    @Test
    public void torchGoesOnWithThePageAndTheButtonSwitchesIt() throws Exception {
        // Camera "0" has no flash and camera "1" has one, so the page is expected to choose camera
        // "1" rather than the first id.
        addCamera("0", false);
        addCamera("1", true);
        ActivityController<FlashlightActivity> controller = Robolectric.buildActivity(FlashlightActivity.class).setup();
        TextView button = controller.get().findViewById(R.id.tv_flashlight_switch);

        assertTrue(shadowOf(cameraManager).getTorchMode("1"));
        button.performClick();
        assertFalse(shadowOf(cameraManager).getTorchMode("1"));
        assertEquals(controller.get().getString(R.string.flashlight_turn_on), button.getText().toString());

        // After a second toggle the test destroys the page and expects camera "1"'s torch to be
        // off.
        button.performClick();
        controller.destroy();
        assertFalse(shadowOf(cameraManager).getTorchMode("1"));
    }

    @Test
    public void withoutFlashTheButtonSaysSoAndIsOff() {
        addCamera("0", false);
        FlashlightActivity activity = Robolectric.buildActivity(FlashlightActivity.class).setup().get();
        TextView button = activity.findViewById(R.id.tv_flashlight_switch);

        assertFalse(button.isEnabled());
        assertEquals(activity.getString(R.string.flashlight_unavailable), button.getText().toString());
    }
}
