package app.zenravan;

import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * A GIF decoder for InputStreams.
 */
public class StreamGifDecoder implements r0.j_2<InputStream, GifDrawable> {

  private final List<ImageHeaderParser> parsers;
  private final r0.j_2<ByteBuffer, GifDrawable> gifDecoder;
  private final v0.b_2 arrayPool;

  public StreamGifDecoder(List<ImageHeaderParser> parsers, r0.j_2<ByteBuffer, GifDrawable> gifDecoder,
                          v0.b_2 arrayPool) {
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
    // The whole stream is buffered in memory, in 16 KB chunks, before decoding starts.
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
  public u0.v_2<GifDrawable> b(@NonNull InputStream source, int width, int height,
      @NonNull r0.h_2 options) throws IOException {
    byte[] data = readStream(source);
    // A read failure yields a null resource rather than an exception.
    if (data == null) {
      return null;
    }
    // The buffer wraps the array without copying it.
    ByteBuffer byteBuffer = ByteBuffer.wrap(data);

    return gifDecoder.b(byteBuffer, width, height, options);
  }

  @Override
  public boolean a(@NonNull InputStream source, @NonNull r0.h_2 options) throws IOException {
    // When animation is disabled, the check short-circuits and the header is never parsed.
    return !options.c(GifOptions.disableAnimation).booleanValue() && ImageHeaderParserUtils.getType(parsers, source, arrayPool) == ImageHeaderParser.ImageType.GIF;
  }
}
