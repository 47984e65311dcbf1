package com.pririvo.mvp.ui.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The icon that fades in and out while the battery saver cleans (2.5 s, as long as its count
 * down). The unified hiboard page starts it when the clean animation starts, unless it still runs.
 */
public class CleanAlphaIconView extends ImageView {
    private static final long DURATION = 2500;

    private ObjectAnimator animator;

    public CleanAlphaIconView(Context context) {
        super(context);
    }

    public CleanAlphaIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isIconAnimating() {
        return animator != null && animator.isRunning();
    }

    public void startIconAnimation() {
        if (animator == null) {
            animator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f, 0f);
            animator.setDuration(DURATION);
        }
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
        }
    }
}
