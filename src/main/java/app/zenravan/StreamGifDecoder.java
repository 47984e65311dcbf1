/*
 * Decodes GIF streams into GifDrawables by reading the whole InputStream into a byte array,
 * wrapping it in a ByteBuffer and handing it to the injected ByteBuffer decoder along with the
 * requested size and options. handles accepts a stream only when the disableAnimation option is
 * false and the header parsers identify it as a GIF.
 */
package app.zenravan;

import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * A GIF decoder for InputStreams.
 */
public class StreamGifDecoder implements ResourceDecoder<InputStream, GifDrawable> {

  private final List<ImageHeaderParser> parsers;
  private final ResourceDecoder<ByteBuffer, GifDrawable> gifDecoder;
  private final ArrayPool arrayPool;

  public StreamGifDecoder(List<ImageHeaderParser> parsers, ResourceDecoder<ByteBuffer, GifDrawable> gifDecoder,
                          ArrayPool arrayPool) {
    this.parsers = parsers;
    this.gifDecoder = gifDecoder;
    this.arrayPool = arrayPool;
  }

  /**
   * Reads data from the stream into a {@code byte[]} and returns the array. If an error occurs,
   * the method returns {@code null}.
   *
   * @param is InputStream to read.
   */
  private static byte[] readStream(InputStream is) {
    // Reads in 16 KB chunks until read returns -1, so the entire stream is held in memory before
    // decoding.
    ByteArrayOutputStream buffer = new ByteArrayOutputStream(16384 /* 16kb */);

    try {
      byte[] data = new byte[16384];
      int readCount;
      while ((readCount = is.read(data)) != -1) {
        buffer.write(data, 0, readCount);
      }
      buffer.flush();
    } catch (IOException e) {
      if (Log.isLoggable("StreamGifDecoder", Log.WARN)) {
        Log.w("StreamGifDecoder", "Error reading data from stream", e);
      }
      return null;
    }

    return buffer.toByteArray();
  }

  @Override
  public Resource<GifDrawable> decode(@NonNull InputStream source, int width, int height,
      @NonNull Options options) throws IOException {
    byte[] data = readStream(source);
    // A failed read surfaces as a null resource rather than an IOException.
    if (data == null) {
      return null;
    }
    // ByteBuffer.wrap shares the array instead of copying it.
    ByteBuffer byteBuffer = ByteBuffer.wrap(data);

    return gifDecoder.decode(byteBuffer, width, height, options);
  }

  @Override
  public boolean handles(@NonNull InputStream source, @NonNull Options options) throws IOException {
    // The option is checked first, so when animation is disabled the stream header is never
    // parsed.
    return !options.get(GifOptions.disableAnimation).booleanValue() && ImageHeaderParserUtils.getType(parsers, source, arrayPool) == ImageHeaderParser.ImageType.GIF;
  }
}
