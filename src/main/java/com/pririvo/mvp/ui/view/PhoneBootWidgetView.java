package com.pririvo.mvp.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The widgets' ring: a grey track and an arc for a 0-100 value, its colour by display type and
 * level (red at 20 or less for the battery, at 80 or more for memory and storage).
 */
public class PhoneBootWidgetView extends View {

    public enum DisplayType {
        BATTERY, MEMORY, STORAGE
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int value;
    private DisplayType type = DisplayType.BATTERY;

    public PhoneBootWidgetView(Context context) {
        this(context, null);
    }

    public PhoneBootWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setProgressValue(int value, DisplayType type) {
        this.value = Math.max(0, Math.min(value, 100));
        this.type = type;
        invalidate();
    }

    private boolean isWarning() {
        return type == DisplayType.BATTERY ? value <= 20 : value >= 80;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        paint.setStrokeWidth(stroke);
        oval.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        paint.setColor(Color.parseColor("#33FFFFFF"));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(isWarning() ? Color.parseColor("#FF5252") : Color.parseColor("#4CD964"));
        canvas.drawArc(oval, -90, 3.6f * value, false, paint);
    }
}
