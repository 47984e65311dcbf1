/*
 * TextView that shows a looping " .", " ..", " ..." loading tail. An infinite ValueAnimator sets
 * the text, startLoading and stopLoading show or hide the view, and the animation pauses while the
 * view is detached from its window and resumes on reattach if it was running.
 */
package com.pririvo.mvp.ui;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

@SuppressLint("AppCompatCustomView")
public class LoadPointTextView extends TextView {

    private String[] loadingTexts = {" .", " ..", " ..."};

    private ValueAnimator animator;

    /**
     * Set only when the view is detached while animating. stopLoading clears it, so an explicit
     * stop is not undone by a later reattach.
     */
    private boolean resumeOnAttach;

    public LoadPointTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadPointTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (animator == null) {
            // Values 0 to 3 over 1500 ms give about 500 ms per step. The value 3 appears only at
            // the end of a cycle, and modulo maps it back to index 0 (" .").
            animator = ValueAnimator.ofInt(0, 3).setDuration(1500);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    setText(loadingTexts[value % loadingTexts.length]);
                }
            });
        }
    }

    public void startLoading() {
        setVisibility(VISIBLE);
        // Does not touch resumeOnAttach; a start while detached runs immediately.
        if (animator != null && !animator.isRunning()) {
            animator.start();
        }
    }

    public void stopLoading() {
        resumeOnAttach = false;
        if (animator != null) {
            animator.cancel();
        }
        setVisibility(GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeOnAttach && animator != null && !animator.isRunning()) {
            animator.start();
        }
        // The flag is cleared on every attach, so it only carries one detach-to-attach pause.
        resumeOnAttach = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null && animator.isRunning()) {
            resumeOnAttach = true;
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

}
