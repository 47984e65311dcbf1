/*
 * Shows a star rating with submit and later buttons. show displays the dialog and logs "rate_show"
 * with the caller's from tag. Submit records the rating in preferences and analytics and, for four
 * stars or more, calls DownloadAppManager with the app's own package name and from.
 */
package com.pririvo.mvp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.RatingBar;

import com.amber.lib.gpmanager.DownloadAppManager;
import com.pririvo.R;

import app.analytics.StatEvents;

/**
 * Asks the user to rate the app. A rating of four or five stars opens the store page; any rating
 * counts as rated, so AppUsageTracker.hasRated stops further prompts.
 */
public class RatingDialog extends Dialog {
    private final String from;

    private RatingDialog(Context context, String from) {
        super(context);
        this.from = from;
    }

    public static void show(Context context, String from) {
        new RatingDialog(context, from).show();
        StatEvents.sendEventWithParam(context, "rate_show", "from", from);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rating);
        RatingBar ratingBar = findViewById(R.id.rating_bar);
        findViewById(R.id.rating_submit).setOnClickListener(v -> {
            // Rounds a half-star rating, so 3.5 becomes 4 and takes the four-or-more branch.
            int stars = Math.round(ratingBar.getRating());
            // With no stars chosen, the click does nothing and the dialog stays open.
            if (stars == 0) {
                return;
            }
            // Saved before the DownloadAppManager call, so the flag is set whatever that call
            // does.
            getContext().getSharedPreferences("file_master_preferences", Context.MODE_PRIVATE)
                    .edit().putBoolean("has_rated", true).apply();
            StatEvents.sendEventWithParam(getContext(), "rate_click", "stars", String.valueOf(stars));
            if (stars >= 4) {
                DownloadAppManager.c().a(getContext(), getContext().getPackageName(), from);
            }
            dismiss();
        });
        // Later closes the dialog without writing has_rated.
        findViewById(R.id.rating_later).setOnClickListener(v -> cancel());
    }
}
