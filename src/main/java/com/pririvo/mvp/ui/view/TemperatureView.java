/*
 * Keeps a Celsius reading, a unit string and an error flag, and each setter redraws. onDraw
 * centres the text from getText in a size that is a third of the view's height.
 */
package com.pririvo.mvp.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

/**
 * Draws a Celsius CPU temperature as text in the chosen unit ("°C" or "°F"), red from 45 °C,
 * or "--" in the error state.
 */
public class TemperatureView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float temperature;
    private String unit = "°C";
    /**
     * When true it overrides the reading: the text is -- and the colour is white.
     */
    private boolean error;

    public TemperatureView(Context context) {
        this(context, null);
    }

    public TemperatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setUnit(String unit) {
        this.unit = unit;
        invalidate();
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
        invalidate();
    }

    public void setError(boolean error) {
        this.error = error;
        invalidate();
    }

    String getText() {
        if (error) {
            return "--";
        }
        // Only the exact string °F converts; any other unit string shows Celsius.
        if ("°F".equals(unit)) {
            // Converted, then rounded to no decimals, e.g. 45 °C gives 113°F.
            return String.format(Locale.getDefault(), "%.0f°F", temperature * 9 / 5 + 32);
        }
        return String.format(Locale.getDefault(), "%.0f°C", temperature);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setTextSize(getHeight() / 3f);
        // The threshold is tested on the Celsius value, so 45 °C is red in either unit.
        paint.setColor(!error && temperature >= 45 ? Color.parseColor("#FF5252") : Color.WHITE);
        // Adding a third of the text size to the vertical centre lowers the baseline so the digits
        // sit roughly centred.
        canvas.drawText(getText(), getWidth() / 2f, getHeight() / 2f + paint.getTextSize() / 3, paint);
    }
}
