/*
 * Checks GIF decoding through Glide in two ways. The stream decoder wraps the byte-buffer decoder,
 * and it must accept the two-frame GIF, give a drawable with both frames at 8 pixels wide, and
 * refuse the stream once the disable-animation option is set. A standard GIF decoder is then
 * stepped frame by frame, and each frame becomes a bitmap through the frame bitmap decoder, with
 * its colour checked at one pixel.
 */
package app.zenravan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;
import com.bumptech.glide.load.resource.gif.ByteBufferGifDecoder;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GifDecodeTest {

    @Test
    public void gifStreamDecodedIntoFrames() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        byte[] gif = TWO_FRAMES;
        // The same parser list and array pool are shared by the stream decoder and the buffer
        // decoder it wraps.
        List<ImageHeaderParser> parsers = Collections.singletonList(new DefaultImageHeaderParser());
        // Glide's BitmapPoolAdapter keeps no bitmaps, so each decode allocates fresh ones.
        BitmapPool bitmapPool = new BitmapPoolAdapter();
        ArrayPool arrayPool = new LruArrayPool();
        StreamGifDecoder decoder = new StreamGifDecoder(parsers,
                new ByteBufferGifDecoder(context, parsers, bitmapPool, arrayPool), arrayPool);

        Options options = new Options();
        // Each call gets a new stream, because handles and decode both read from the start of the
        // data.
        assertTrue(decoder.handles(new ByteArrayInputStream(gif), options));
        GifDrawable drawable = decoder.decode(new ByteArrayInputStream(gif), 8, 8, options).get();
        assertEquals(2, drawable.getFrameCount());
        assertEquals(8, drawable.getIntrinsicWidth());

        // Setting the option on the same Options object turns handles to false for the very same
        // bytes.
        options.set(GifOptions.disableAnimation, true);
        assertFalse(decoder.handles(new ByteArrayInputStream(gif), options));

        // Frame by frame through the frame decoder.
        GifDecoder frames = new StandardGifDecoder(new GifBitmapProvider(bitmapPool, arrayPool));
        // advance is called before each decode, so the first call moves the decoder onto frame one
        // and the second onto frame two.
        frames.read(gif);
        GifFrameBitmapDecoder frameDecoder = new GifFrameBitmapDecoder(bitmapPool);
        frames.advance();
        Bitmap first = frameDecoder.decode(frames, 8, 8, options).get();
        // Pixel (3, 3) lies inside the 8x8 frame, so it carries that frame's fill colour.
        assertEquals(Color.RED, first.getPixel(3, 3));
        frames.advance();
        Bitmap second = frameDecoder.decode(frames, 8, 8, options).get();
        assertEquals(Color.BLUE, second.getPixel(3, 3));
    }

    /**
     * An 8x8 looping GIF of two frames over the palette red, blue, black, white: frame one all red,
     * frame two all blue.
     */
    private static final byte[] TWO_FRAMES = {
            71, 73, 70, 56, 57, 97, 8, 0, 8, 0, -127, 0, 0, -1, 0, 0, 0, 0, -1, 0,
            0, 0, -1, -1, -1, 33, -1, 11, 78, 69, 84, 83, 67, 65, 80, 69, 50, 46, 48, 3,
            1, 0, 0, 0, 33, -7, 4, 0, 10, 0, 0, 0, 44, 0, 0, 0, 0, 8, 0, 8,
            0, 0, 2, 6, -124, -113, -87, -53, -19, 93, 0, 33, -7, 4, 0, 10, 0, 0, 0, 44,
            0, 0, 0, 0, 8, 0, 8, 0, 0, 2, 6, -116, -113, -87, -53, -19, 93, 0, 59,
    };
}
