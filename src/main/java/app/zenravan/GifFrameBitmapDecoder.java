package app.zenravan;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

/**
 * An {@link r0.j_2} that decodes a single frame of
 * the GIF as a {@link Bitmap}.
 */
public final class GifFrameBitmapDecoder implements r0.j_2<q0.a_2, Bitmap> {
    private final v0.e_2 bitmapPool;

    /**
     * Constructor for a GifFrameBitmapDecoder that uses the given {@link v0.e_2}
     * to obtain and return {@link Bitmap}s.
     *
     * @param bitmapPool Bitmap pool used to obtain and return the bitmaps.
     */
    public GifFrameBitmapDecoder(v0.e_2 bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    /**
     * The requested width and height are ignored. The frame is returned at whatever size the
     * source produced.
     */
    @Override
    public u0.v_2<Bitmap> b(@NonNull q0.a_2 source, int width, int height, @NonNull r0.h_2 options) {
        Bitmap frame = source.a();
        return b1.e_2.c(frame, bitmapPool);
    }

    /**
     * Every source is accepted, so this decoder never declines a frame.
     */
    @Override
    public boolean a(@NonNull q0.a_2 source, @NonNull r0.h_2 options) {
        return true;
    }
}
