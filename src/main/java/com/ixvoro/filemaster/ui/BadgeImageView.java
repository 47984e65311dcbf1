/*
 * An image view that draws a red dot over its image while the badge flag is set. showBadge changes
 * the flag and asks for a redraw, and onDraw paints the dot after the image so that it sits on
 * top.
 */
package com.ixvoro.filemaster.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image with a red dot in its top right corner while the badge is shown.
 */
public class BadgeImageView extends AppCompatImageView {

    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean badgeShown;

    public BadgeImageView(@NonNull Context context) {
        this(context, null);
    }

    public BadgeImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        badgePaint.setColor(Color.RED);
    }

    /**
     * invalidate makes the new flag visible at the next frame; without it the dot would only
     * change on some unrelated redraw.
     */
    public void showBadge(boolean show) {
        badgeShown = show;
        invalidate();
    }

    public boolean isBadgeShown() {
        return badgeShown;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (badgeShown) {
            // The radius is an eighth of the shorter side. For a 64×48 view it is 6, so the centre
            // lands at (58, 6) and the dot touches the top and right edges.
            float radius = Math.min(getWidth(), getHeight()) / 8f;
            canvas.drawCircle(getWidth() - radius, radius, radius, badgePaint);
        }
    }
}
