/*
 * Tracks a referrer string passed between activities under the extra "apex.extra.referrer": the
 * value read from the launching intent, or from a later onNewIntent, becomes pending and is copied
 * into the next intent sent through startActivityForResult. onCreate is final and runs the
 * subclass hooks in a fixed order: preCreate, the superclass onCreate, handleIntent when an intent
 * exists, then onInitBundle, initListeners, initViews and initData. Subclasses customise start-up
 * through these empty hooks and shouldFinishWithoutIntent.
 */
package com.pririvo.mvp.ui.hiboard.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public class BasicActivity extends AppCompatActivity {

    private String pendingReferrer;

    private String referrer;

    /**
     * Copies this activity's referrer into an outgoing intent at most once; an intent that already
     * carries the extra keeps its own value, and the pending value is cleared only after a copy,
     * so a later start can still receive it.
     */
    protected final void attachReferrer(Intent intent) {
        if (intent == null) {
            return;
        }
        String pendingReferrer = getPendingReferrer();
        if (TextUtils.isEmpty(pendingReferrer)) {
            return;
        }
        if (intent.hasExtra("apex.extra.referrer")) {
            return;
        }
        intent.putExtra("apex.extra.referrer", pendingReferrer);
        this.pendingReferrer = null;
    }

    /**
     * Returns null for both a missing and an empty referrer, so callers need only a single check.
     */
    public final String getPendingReferrer() {
        if (!TextUtils.isEmpty(pendingReferrer)) {
            return pendingReferrer;
        }
        return null;
    }

    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        // preCreate runs before the superclass onCreate, so subclasses can act before any
        // framework set-up.
        preCreate();
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            this.referrer = intent.getStringExtra("apex.extra.referrer");
            this.pendingReferrer = this.referrer;
            handleIntent(intent);
        } else if (shouldFinishWithoutIntent()) {
            finish();
            return;
        }
        onInitBundle(savedInstanceState);
        initListeners();
        initViews();
        initData(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // A new intent replaces the referrer, even with null, and makes it pending again for
            // the next start.
            this.referrer = intent.getStringExtra("apex.extra.referrer");
            this.pendingReferrer = this.referrer;
            handleIntent(intent);
        }
    }

    @Override
    @SuppressLint("RestrictedApi")
    public final void startActivityForResult(Intent intent, int requestCode,
                                             @Nullable Bundle options) {
        attachReferrer(intent);
        super.startActivityForResult(intent, requestCode, options);
    }

    protected void initViews() {
    }

    protected void initData(@Nullable Bundle bundle) {
    }

    protected void initListeners() {
    }

    protected boolean shouldFinishWithoutIntent() {
        return false;
    }

    protected void onInitBundle(@Nullable Bundle bundle) {
    }

    protected void handleIntent(@NonNull Intent intent) {
    }

    protected void preCreate() {
    }
}
