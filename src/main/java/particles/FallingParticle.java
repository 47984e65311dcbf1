/*
 * Models one drifting sprite that moves a small step each time it is drawn and respawns just above
 * the top edge once it leaves the canvas. create places the particle anywhere on the canvas. draw
 * calls move, and move calls reset when the particle is off screen; reset draws a fresh speed,
 * size, angle and alpha from RandomRange.
 */
package particles;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import app.sysinfo.DisplayUtils;

/**
 * 正在下落的粒子
 */
public class FallingParticle {

    private float speed; // 移动速度
    private float size;  // 大小
    private float angle; // 角度
    private float alpha; // 透明度

    private final RandomRange random;
    private final PointF position;

    private Context context;

    private FallingParticle(Context context) {
        this.random = new RandomRange();
        this.position = new PointF();
        this.context = context;
    }

    /**
     * bounceX and bounceY must be positive, since Random.nextInt throws for a bound of zero or
     * less.
     */
    public static FallingParticle create(Context context, int bounceX, int bounceY) {
        FallingParticle p = new FallingParticle(context);
        p.reset(bounceX, bounceY, true);
        return p;
    }

    private boolean isOnScreen(final int bounceX, final int bounceY) {
        return position.x >= -size - 1 && position.x <= bounceX + size + 1
                && position.y >= -size - 1 && position.y < bounceY + size + 1;
    }

    private void move(final int bounceX, final int bounceY) {
        final double x = position.x + speed * Math.cos(angle);
        final double y = position.y + speed * Math.sin(angle);

        // The jitter of up to ±0.0025 rad is applied after the position is computed, so it bends
        // the next step, not this one.
        angle += random.nextFloatBetween(-25f, 25f) / 10000f; // 角度微调

        position.set((float) x, (float) y);
        if (!isOnScreen(bounceX, bounceY)) {
            reset(bounceX, bounceY, false);
        }
    }

    private void reset(final int bounceX, final int bounceY, final boolean yRndPos) {
        //屏幕密度
        DisplayMetrics displayMetrics = context.getResources()
                .getDisplayMetrics();

        //粒子位置
        position.x = random.nextIntBelow(bounceX);
        // The top-spawn y uses the size from before this reset, because the new size is drawn
        // further down.
        if (yRndPos) position.y = random.nextIntBelow(bounceY);
        else position.y = (int) (-size - 1);

        //粒子移动速度
        float speedMin = DisplayUtils.dpToPx(1, displayMetrics);
        float speedMax = DisplayUtils.dpToPx(3, displayMetrics);
        speed = random.nextFloatBetween(speedMin, speedMax);

        //粒子尺寸
        float sizeMin = DisplayUtils.dpToPx(3, displayMetrics);
        float sizeMax = DisplayUtils.dpToPx(15, displayMetrics);
        size = random.nextFloatBetween(sizeMin, sizeMax);

        //粒子角度
        final float angle0 = (float) Math.PI / 2f; // 2pi / 4
        // The heading falls in π/2 ± 0.05 rad. Because canvas y grows downward, the particle moves
        // almost straight down.
        angle = angle0 + (random.nextScaledFloat(25f) / 25f) * 0.1f - 0.05f;

        //粒子透明度
        alpha = random.nextFloatBetween(0.2f, 0.6f);
    }

    public void draw(final Canvas canvas, final Drawable drawable,
                     final float opacity) {
        move(canvas.getWidth(), canvas.getHeight());

        // move runs before this null check, so the particle keeps advancing even on frames where
        // nothing is drawn.
        if (null == drawable) return;

        drawable.setBounds((int) (position.x - size), (int) (position.y - size),
                (int) (position.x + size), (int) (position.y + size));
        // For example, alpha 0.5 and opacity 1 give (int)127.5, which is 127.
        drawable.setAlpha((int) (alpha * 255f * opacity));
        drawable.draw(canvas);
    }

}
