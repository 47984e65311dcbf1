/*
 * Draws a white ring until showCleanResult sets the cleaned flag, then a filled white disc with a
 * green tick; all sizes scale from the radius, which is 90% of half the smaller side.
 */
package com.pririvo.mvp.ui.hiboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The junk result badge: a ring while junk is scanned and cleaned, a filled circle with a tick
 * once the clean result is shown.
 */
public class HiboardResultJunkView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Never reset once set; onDraw reads it to choose between the two looks.
     */
    private boolean cleaned;

    public HiboardResultJunkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showCleanResult() {
        cleaned = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) * 0.9f;
        paint.setColor(Color.WHITE);
        // The stroke is an eighth of the radius for both the ring and the tick; e.g. radius 80
        // gives 10 px.
        paint.setStrokeWidth(radius / 8);
        paint.setStyle(cleaned ? Paint.Style.FILL : Paint.Style.STROKE);
        canvas.drawCircle(cx, cy, radius, paint);
        if (cleaned) {
            paint.setColor(Color.parseColor("#39C086"));
            paint.setStyle(Paint.Style.STROKE);
            // The tick's two strokes meet at (cx - r/8, cy + r/3): a short one running down from
            // the left, then a longer one up to the right.
            canvas.drawLine(cx - radius / 2, cy, cx - radius / 8, cy + radius / 3, paint);
            canvas.drawLine(cx - radius / 8, cy + radius / 3, cx + radius / 2, cy - radius / 3, paint);
        }
    }
}
