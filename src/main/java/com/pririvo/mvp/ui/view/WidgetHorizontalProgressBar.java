package com.pririvo.mvp.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal bar of the home screen widgets, drawn into a bitmap. Its colour tells how the value
 * stands: for CLEAN (memory or storage in use) a high value warns, for BATTERY a low one does.
 */
public class WidgetHorizontalProgressBar extends ProgressBar {

    public enum ProgressStyle {
        CLEAN,
        BATTERY
    }

    public WidgetHorizontalProgressBar(Context context) {
        this(context, null);
    }

    public WidgetHorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }

    /**
     * @param progress percent, 0 to 100.
     * @param normal   drawable while the value is fine.
     * @param yellow   drawable once the value needs attention.
     * @param orange   drawable once the value is bad.
     */
    public void setProgress(int progress, Drawable normal, Drawable yellow, Drawable orange, ProgressStyle style) {
        int level = style == ProgressStyle.BATTERY ? 100 - progress : progress;
        Drawable drawable;
        if (level >= 80) {
            drawable = orange;
        } else if (level >= 60) {
            drawable = yellow;
        } else {
            drawable = normal;
        }
        setProgressDrawable(drawable);
        setProgress(progress);
    }
}
