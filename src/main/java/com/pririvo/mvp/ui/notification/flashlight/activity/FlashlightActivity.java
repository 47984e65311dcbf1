/*
 * Finds a camera that reports a flash, then switches its torch through CameraManager while keeping
 * torchOn and the button's text and enabled state in step. onCreate must set the button and the
 * camera id before the first setTorch call, which reads both. When no flash camera is found,
 * including below API 23, the button is disabled. A failed switch leaves the torch counted as off.
 */
package com.pririvo.mvp.ui.notification.flashlight.activity;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.pririvo.R;

/**
 * Flashlight of the notification bar: the torch goes on when the page opens, the button switches
 * it off and on, and leaving the page switches it off.
 */
public class FlashlightActivity extends AppCompatActivity {

    private CameraManager cameraManager;
    /**
     * Null when no camera reports a flash, the lookup throws or the API level is below 23;
     * setTorch then only updates the button.
     */
    @Nullable
    private String cameraId;
    private boolean torchOn;
    private TextView switchView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flashlight);
        switchView = findViewById(R.id.tv_flashlight_switch);
        // Toggles from the last state setTorch recorded, not from a state read back from the
        // hardware.
        switchView.setOnClickListener(v -> setTorch(!torchOn));
        cameraManager = (CameraManager) getSystemService(CAMERA_SERVICE);
        cameraId = findFlashCamera();
        setTorch(true);
    }

    @Override
    protected void onDestroy() {
        // Only switches off a torch that this page recorded as on.
        if (torchOn) {
            setTorch(false);
        }
        super.onDestroy();
    }

    @Nullable
    private String findFlashCamera() {
        // setTorchMode needs API 23, so older devices get no camera id.
        if (cameraManager == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        try {
            for (String id : cameraManager.getCameraIdList()) {
                // The characteristic may be absent, and Boolean.TRUE.equals treats a null as no
                // flash.
                Boolean flash = cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                if (Boolean.TRUE.equals(flash)) {
                    return id;
                }
            }
        } catch (CameraAccessException | RuntimeException e) {
            // An access error ends the search with no camera rather than trying the remaining ids.
            return null;
        }
        return null;
    }

    private void setTorch(boolean on) {
        boolean done = false;
        if (cameraId != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                cameraManager.setTorchMode(cameraId, on);
                done = true;
            } catch (CameraAccessException | RuntimeException ignored) {
            }
        }
        // torchOn is true only when the call succeeded and asked for on; a failed switch-on leaves
        // it false, so the button offers turning on again.
        torchOn = done && on;
        switchView.setText(cameraId == null ? R.string.flashlight_unavailable
                : torchOn ? R.string.flashlight_turn_off : R.string.flashlight_turn_on);
        switchView.setEnabled(cameraId != null);
    }
}
