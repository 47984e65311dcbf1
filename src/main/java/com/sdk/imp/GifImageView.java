/*
 * Plays a GIF decoded by `Movie`, scaled to fit the view and drawn from its top-left corner. With
 * no GIF, or one with a zero size, it draws as a plain `ImageView`.
 */
package com.sdk.imp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;

/** An ImageView that can also play an animated GIF. */
public class GifImageView extends ImageView {

    private Movie movie;
    private long startTime;

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifImage(InputStream stream) {
        movie = Movie.decodeStream(stream);
        // Zero means not started, so the next draw records the start time and a new GIF plays from
        // its first frame.
        startTime = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            super.onDraw(canvas);
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (startTime == 0) {
            startTime = now;
        }
        // The frame time is elapsed time modulo the length. For example, 2500 ms into a 1000 ms
        // GIF shows the frame at 500 ms; a zero length counts as 1000 ms.
        int duration = movie.duration() > 0 ? movie.duration() : 1000;
        movie.setTime((int) ((now - startTime) % duration));
        float scale = Math.min((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
        canvas.save();
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        // Invalidating on every draw keeps the animation redrawing.
        invalidate();
    }
}
