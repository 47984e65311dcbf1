package app.zenravan;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Option;

/**
 * Options for decoding GIFs.
 */
public final class GifOptions {
  /**
   * Force a GIF to be loaded as a static image rather than an animation.
   */
  public static final Option<Boolean> disableAnimation =
          Option.memory("com.bumptech.glide.load.resource.gif.GifOptions.DisableAnimation", false);
  /**
   * Indicates the {@link DecodeFormat} to use when decoding frames of an animated
   * GIF.
   */
  public static final Option<DecodeFormat> decodeFormat =
          Option.memory("com.bumptech.glide.load.resource.gif.GifOptions.DecodeFormat", DecodeFormat.DEFAULT);
}
