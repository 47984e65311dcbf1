package app.zenravan;

/**
 * Options for decoding GIFs.
 */
public final class GifOptions {
  /**
   * Force a GIF to be loaded as a static image rather than an animation.
   */
  public static final r0.g_2<Boolean> disableAnimation =
          r0.g_2.f("com.bumptech.glide.load.resource.gif.GifOptions.DisableAnimation", false);
  /**
   * Indicates the {@link r0.b_2} to use when decoding frames of an animated
   * GIF.
   */
  public static final r0.g_2<r0.b_2> decodeFormat =
          r0.g_2.f("com.bumptech.glide.load.resource.gif.GifOptions.DecodeFormat", r0.b_2.d);
}
