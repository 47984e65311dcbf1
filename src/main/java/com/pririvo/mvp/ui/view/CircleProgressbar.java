/*
 * Draws a full background ring, then a progress arc from twelve o'clock sweeping 360 * progress /
 * maxNum degrees. setProgress clamps the value, writes the percentage into the optional TextView
 * and redraws. The stroke scales with the view at an eighth of its smaller side.
 */
package com.pririvo.mvp.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A ring that fills clockwise to progress / max. An attached TextView shows the percentage.
 */
public class CircleProgressbar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Upper bound for progress; changing it neither re-clamps nor redraws the current value.
     */
    private int maxNum = 100;
    private int progress;
    private int progressColor = Color.parseColor("#2F80ED");
    private int bgColor = Color.parseColor("#E0E0E0");
    private TextView textView;

    public CircleProgressbar(Context context) {
        this(context, null);
    }

    public CircleProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setProgressColor(int color) {
        this.progressColor = color;
        invalidate();
    }

    public void setBgColor(int color) {
        this.bgColor = color;
        invalidate();
    }

    /** Sets the value at once when duration is 0 or less. */
    public void setProgress(int progress, long duration) {
        // Clamped into 0..maxNum, e.g. 150 with a max of 100 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(progress, maxNum));
        if (textView != null) {
            // The long multiply keeps progress * 100 from overflowing int, and integer division
            // truncates, e.g. 2 of 3 shows 66%; a max of 0 or less shows 0%.
            int percent = maxNum > 0 ? (int) (this.progress * 100L / maxNum) : 0;
            textView.setText(percent + "%");
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 8f;
        paint.setStrokeWidth(stroke);
        // Inset by half the stroke so the centred stroke stays inside the view.
        oval.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        paint.setColor(bgColor);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(progressColor);
        // e.g. progress 25 of 100 sweeps 90 degrees clockwise from the top.
        canvas.drawArc(oval, -90, 360f * progress / maxNum, false, paint);
    }
}
