/*
 * Keeps the text on one line by lowering its size. After each layout, it measures the text at the
 * size the view was built with, then steps down 1 px at a time until the text fits the inner width
 * or reaches 8sp.
 */
package com.sdk.imp;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/** A TextView that shrinks its text (down to 8sp) until one line of it fits its width. */
public class AutoResizeTextView extends TextView {

    private static final float MIN_SP = 8f;
    /**
     * The size at construction. Each fit starts from it, so the text can grow back when the view
     * gets wider.
     */
    private float baseSize;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        baseSize = getTextSize();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        fit(right - left - getPaddingLeft() - getPaddingRight());
    }

    private void fit(int width) {
        if (width <= 0 || getText() == null) {
            return;
        }
        float min = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_SP, getResources().getDisplayMetrics());
        float size = baseSize;
        float current = getTextSize();
        getPaint().setTextSize(size);
        while (size > min && getPaint().measureText(getText().toString()) > width) {
            size -= 1f;
            getPaint().setTextSize(size);
        }
        // Only a changed size is applied, because `setTextSize` asks for another layout, which
        // would run `fit` again.
        if (size != current) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
