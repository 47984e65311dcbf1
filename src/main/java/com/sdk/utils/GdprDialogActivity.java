/*
 * Shows a full-screen consent screen with agree and reject buttons and records the choice. show
 * does not launch it if AdSdk reports the dialog was already shown. onResume marks the dialog as
 * shown and flags the user as an EU user. onDestroy saves personalization as agreed or rejected.
 * Leaving without tapping either button saves false, because personalized starts as false.
 */
package com.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sdk.api.AdSdk;
import com.sdk.api.R;

import common.ContextGuard;
import common.IntentHelper;

import app.util.Logger2;

public class GdprDialogActivity extends Activity {
    private TextView agreeButton;
    private boolean personalized;
    private TextView rejectButton;

    /**
     * Used by show. The context is checked before the intent is built.
     */
    static Intent createIntent(Context context) {
        ContextGuard.check(context);
        return IntentHelper.buildIntent(context, GdprDialogActivity.class, null);
    }

    public static void show(Context context) {
        ContextGuard.check(context);
        if (AdSdk.isGdprDialogShowed(context, false)) {
            Logger2.d("GdprDialogActivity start()", "GdprDialogActivity Page already displayed.");
            return;
        }
        Intent intent = createIntent(context);
        // A launch failure is logged rather than thrown, as happens when the activity is not
        // declared in the manifest.
        try {
            IntentHelper.startActivity(context, intent);
        } catch (Exception e) {
            Logger2.d("GdprDialogActivity start()", "GdprDialogActivity not found - did you declare it in AndroidManifest.xml?");
        }
    }

    @Override // android.app.Activity
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar, full screen.
        requestWindowFeature(1);
        getWindow().addFlags(1024);
        setContentView(R.layout.activity_gdpr_dialog);
        TextView textView = (TextView) findViewById(R.id.tv_agree);
        this.agreeButton = textView;
        textView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                // Only records the choice here. onDestroy saves it once finish takes effect.
                GdprDialogActivity.this.personalized = true;
                GdprDialogActivity.this.finish();
            }
        });
        TextView textView2 = (TextView) findViewById(R.id.tv_reject);
        this.rejectButton = textView2;
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                GdprDialogActivity.this.personalized = false;
                GdprDialogActivity.this.finish();
            }
        });
    }

    @Override // android.app.Activity
    protected void onDestroy() {
        // Saving in onDestroy means every way out, including the back button, stores a value.
        AdSdk.setPersonalizationEnabled(this, this.personalized);
        super.onDestroy();
    }

    @Override // android.app.Activity
    protected void onResume() {
        super.onResume();
        // The dialog is marked shown as soon as it is visible, so show will not launch it again
        // even if the user leaves without choosing.
        AdSdk.setGdprDialogShowed(this, true);
        AdSdk.setIsEUUser(this, true);
    }
}
