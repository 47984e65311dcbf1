package com.sdk.imp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;

/**
 * A small waiting page shown while an ad click's url is being followed. l shows it, g closes it;
 * c tells whether it was still open when g came (false once the user left it).
 */
public class PicksLoadingActivity extends Activity {

    public static boolean c;
    private static WeakReference<PicksLoadingActivity> current;
    private static boolean closeRequested;

    /** Shows the waiting page. */
    public static void l(Context context) {
        Intent intent = new Intent(context, PicksLoadingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        closeRequested = false;
        try {
            context.startActivity(intent);
            c = true;
        } catch (Exception e) {
            c = false;
        }
    }

    /** Closes the waiting page. */
    public static void g(Context context) {
        PicksLoadingActivity activity = current == null ? null : current.get();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        } else if (activity == null) {
            closeRequested = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = new WeakReference<>(this);
        FrameLayout root = new FrameLayout(this);
        root.addView(new ProgressBar(this), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        if (closeRequested) {
            closeRequested = false;
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        c = false;
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (current != null && current.get() == this) {
            current = null;
        }
        super.onDestroy();
    }
}
