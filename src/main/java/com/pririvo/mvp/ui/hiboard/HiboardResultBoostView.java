/*
 * Draws a faint full ring with a brighter quarter arc that spins while boosting and becomes a full
 * circle once finished, and drives the hosting page through its listener. Setting the listener
 * posts the two start callbacks to run later on the UI thread, so they fire only if the view is
 * not finished by then. startBoosting runs an endless 1.2 s linear rotation that writes angle and
 * redraws. showFinished cancels it, fills the arc and fires the three finish callbacks. The
 * finished flag is shared by these paths, so each finish step happens at most once.
 */
package com.pririvo.mvp.ui.hiboard;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The ball of the boost result page: a ring whose arc turns while boosting. It tells its
 * BoostStateListener when to start (once it is laid out) and, when finished, to hide the texts
 * and show the close button.
 */
public class HiboardResultBoostView extends View {

    /**
     * The first two callbacks come from the posted task in setOnBoostStateChangeListener; the last
     * three come in this order from showFinished.
     */
    public interface BoostStateListener {
        void startBallAnimation();

        void showTextsAnimated();

        void onBoostFinished();

        void hideContent();

        void showCloseButton();
    }

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private BoostStateListener listener;
    /**
     * Non-null while a rotation has been started; startBoosting uses it to refuse a second
     * animator and showFinished clears it.
     */
    private ValueAnimator rotation;
    /**
     * Current rotation in degrees, 0 to 360, written by the animator and read by onDraw as the
     * arc's start offset.
     */
    private float angle;
    /**
     * Once true it stays true: later startBoosting and showFinished calls, and the posted start
     * task, do nothing.
     */
    private boolean finished;

    public HiboardResultBoostView(Context context) {
        this(context, null);
    }

    public HiboardResultBoostView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(8f);
        // Alpha 80 of 255 makes the track a translucent white beneath the solid white arc.
        ringPaint.setColor(Color.argb(80, 255, 255, 255));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(8f);
        arcPaint.setColor(Color.WHITE);
    }

    public void setOnBoostStateChangeListener(BoostStateListener listener) {
        this.listener = listener;
        // The field is read again when the task runs, so a listener set to null, or showFinished
        // having run meanwhile, means nothing starts.
        post(() -> {
            if (this.listener != null && !finished) {
                this.listener.startBallAnimation();
                this.listener.showTextsAnimated();
            }
        });
    }

    public void startBoosting() {
        if (finished || rotation != null) {
            return;
        }
        // One pass sweeps 0 to 360 degrees in 1200 ms and repeats forever at constant speed, so
        // the arc turns 300 degrees per second.
        rotation = ValueAnimator.ofFloat(0f, 360f);
        rotation.setDuration(1200);
        rotation.setRepeatCount(ValueAnimator.INFINITE);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.addUpdateListener(animation -> {
            angle = (float) animation.getAnimatedValue();
            invalidate();
        });
        rotation.start();
    }

    public void showFinished() {
        if (finished) {
            return;
        }
        finished = true;
        // The animator is cancelled before angle is reset, so no later update moves the arc after
        // the reset.
        if (rotation != null) {
            rotation.cancel();
            rotation = null;
        }
        angle = 0;
        invalidate();
        if (listener != null) {
            listener.onBoostFinished();
            listener.hideContent();
            listener.showCloseButton();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the endless animator so it no longer invalidates a view that has left the window.
        if (rotation != null) {
            rotation.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Takes the largest centred square that fits and shrinks it by one stroke width per side
        // so the 8 px stroke stays inside; e.g. a 200x160 view gives size 144 at left 28, top 8.
        float inset = ringPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight()) - 2 * inset;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        bounds.set(left, top, left + size, top + size);
        canvas.drawOval(bounds, ringPaint);
        // Subtracting 90 puts angle 0 at twelve o'clock; the sweep is a quarter turn while
        // boosting and 360 degrees once finished, with angle reset to 0.
        canvas.drawArc(bounds, angle - 90, finished ? 360 : 90, false, arcPaint);
    }
}
