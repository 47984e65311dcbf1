/*
 * Reads the battery level once in onCreate and wires two buttons: improve turns on auto mode and
 * closes the screen, close only closes it.
 */
package com.pririvo.mvp.ui.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pririvo.R;

import java.util.Locale;

import app.net.BatteryUtil;

/**
 * Opened when charging starts: shows the battery level and turns on the battery's auto mode
 * (BatteryUtil) with the improve button.
 */
public class ChargingImproverActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charging_improver);
        // A null receiver registers nothing; the call just returns the last sticky battery
        // broadcast, which may be null.
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery == null ? 100 : battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        TextView levelView = findViewById(R.id.charging_level);
        // Scales the raw level to a percentage with integer division. For example, level 37 of
        // scale 50 gives 74%, and level 1 of scale 3 gives 33%.
        levelView.setText(level < 0 ? "N/A" : String.format(Locale.getDefault(), "%d%%", level * 100 / scale));
        findViewById(R.id.charging_improve).setOnClickListener(v -> {
            // Because of this check the toggle is only called while auto mode is off, so this
            // button never switches auto mode off.
            if (!BatteryUtil.isAutoMode(this)) {
                BatteryUtil.toggleAutoMode(this);
            }
            finish();
        });
        findViewById(R.id.charging_close).setOnClickListener(v -> finish());
    }
}
