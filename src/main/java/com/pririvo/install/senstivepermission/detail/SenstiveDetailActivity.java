/*
 * Shows the sensitive permissions of one analysed app as a plain list. start packs the
 * AppPermissionInfo into the "extra_data" extra. onCreate unpacks it, asks PackageManager for each
 * permission's readable label and feeds the labels to a simple ArrayAdapter in the list's order.
 */
package com.pririvo.install.senstivepermission.detail;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pririvo.R;
import com.pririvo.install.bean.AppPermissionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the sensitive permissions an analysed app requests, by their system labels.
 */
public class SenstiveDetailActivity extends AppCompatActivity {

    public static void start(Context context, AppPermissionInfo appInfo) {
        Intent intent = new Intent(context, SenstiveDetailActivity.class);
        intent.putExtra("extra_data", appInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key must match the one start writes; an intent without it closes the screen before
        // any layout is set.
        AppPermissionInfo appInfo = getIntent().getParcelableExtra("extra_data");
        if (appInfo == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_sensitive_detail);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.app_title)).setText(appInfo.getAppName());
        PackageManager pm = getPackageManager();
        List<String> labels = new ArrayList<>();
        for (String permission : appInfo.getSensitivePermissions()) {
            // Defaults to the raw permission name, which is what shows when the lookup below fails
            // for a name the system does not know.
            String label = permission;
            try {
                PermissionInfo info = pm.getPermissionInfo(permission, 0);
                // loadLabel gives the permission's label, or its name when it has none.
                // String.valueOf turns the CharSequence into the String the adapter's list holds.
                label = String.valueOf(info.loadLabel(pm));
            } catch (PackageManager.NameNotFoundException e) {
                // unknown to the system: show its name
            }
            labels.add(label);
        }
        ListView list = findViewById(R.id.permission_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
    }
}
