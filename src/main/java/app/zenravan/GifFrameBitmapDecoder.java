package app.zenravan;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * An {@link ResourceDecoder} that decodes a single frame of
 * the GIF as a {@link Bitmap}.
 */
public final class GifFrameBitmapDecoder implements ResourceDecoder<GifDecoder, Bitmap> {
    private final BitmapPool bitmapPool;

    /**
     * Constructor for a GifFrameBitmapDecoder that uses the given {@link BitmapPool}
     * to obtain and return {@link Bitmap}s.
     *
     * @param bitmapPool Bitmap pool used to obtain and return the bitmaps.
     */
    public GifFrameBitmapDecoder(BitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    /**
     * The requested width and height are ignored. The frame is returned at whatever size the
     * source produced.
     */
    @Override
    public Resource<Bitmap> decode(@NonNull GifDecoder source, int width, int height, @NonNull Options options) {
        Bitmap frame = source.getNextFrame();
        return BitmapResource.obtain(frame, bitmapPool);
    }

    /**
     * Every source is accepted, so this decoder never declines a frame.
     */
    @Override
    public boolean handles(@NonNull GifDecoder source, @NonNull Options options) {
        return true;
    }
}
