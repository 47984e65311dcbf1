/*
 * Draws a battery by hand. onDraw paints a rounded body inset from the edges, fills it green once
 * showFinished has run, strokes a white outline over it and centres the current app icon inside.
 * showCleanedApp and showFinished only change state and call invalidate to trigger a redraw.
 */
package com.pririvo.mvp.ui.hiboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * The battery of the saver result page: an outline with the icon of the app just stopped in it,
 * and a full green body once saving is finished.
 */
public class HiboardResultBatteryView extends View {

    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF body = new RectF();
    private Drawable appIcon;
    private boolean finished;

    public HiboardResultBatteryView(Context context) {
        this(context, null);
    }

    public HiboardResultBatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(6f);
        outlinePaint.setColor(Color.WHITE);
        fillPaint.setColor(Color.parseColor("#4CAF50"));
    }

    /**
     * Shows the icon of the app that was stopped last.
     */
    public void showCleanedApp(Drawable icon) {
        appIcon = icon;
        invalidate();
    }

    public void showFinished() {
        finished = true;
        // Clearing the icon leaves the finished battery with only the green fill and the outline.
        appIcon = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = outlinePaint.getStrokeWidth();
        // Inset by the full 6px stroke width so the stroke, which is centred on the path, stays
        // inside the view. For example, a 200 by 100 view gives a body from (6, 6) to (194, 94).
        body.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // Filled before the outline is drawn, so the outline stays on top of the green.
        if (finished) {
            canvas.drawRoundRect(body, 12f, 12f, fillPaint);
        }
        canvas.drawRoundRect(body, 12f, 12f, outlinePaint);
        if (appIcon != null) {
            // The icon's side is half the body's shorter edge, and the icon is centred. With the
            // body above, side is 44 and the icon spans 78 to 122 across and 28 to 72 down.
            int side = (int) (Math.min(body.width(), body.height()) / 2);
            int left = (int) (body.centerX() - side / 2f);
            int top = (int) (body.centerY() - side / 2f);
            appIcon.setBounds(left, top, left + side, top + side);
            appIcon.draw(canvas);
        }
    }
}
