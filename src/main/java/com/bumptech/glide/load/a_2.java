/*
 * Asks an ordered list of image header parsers for an image's orientation or its image type,
 * reading from an InputStream, a ByteBuffer or a rewindable file descriptor. Each public method
 * wraps its source in a small callback (f_2 for orientation, g_2 for type). That callback runs one
 * parser and returns the source to its start. The callback goes to c or g, which try the parsers
 * in list order and stop at the first definite answer. -1 and ImageType.UNKNOWN stand for "no
 * answer" throughout.
 */
package com.bumptech.glide.load;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

public final class a_2 {

    /**
     * Returns -1 for a null stream without asking any parser. Several parsers read the stream in
     * turn, so it must be rewindable. A stream without mark support is wrapped in a
     * RecyclableBufferedInputStream backed by the given pool, and the parsers read that wrapper
     * rather than the caller's stream.
     */
    public static int a(@NonNull final List<ImageHeaderParser> parsers, @Nullable InputStream is,
                        @NonNull final ArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            return -1;
        }

        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, byteArrayPool);
        }

        // Mark the stream so we can reset it after reading up to 5MB.
        final InputStream markedIs = is;
        // The mark limit is 5 * 1024 * 1024 = 5,242,880 bytes. Under the InputStream contract, a
        // reset is only sure to return here if a parser reads no more than that.
        markedIs.mark(5 * 1024 * 1024);

        return c(parsers, new f_2() {
            @Override
            public int a(ImageHeaderParser parser) throws IOException {
                // Resetting in finally rewinds the stream even when the parser throws or returns
                // -1, so the next parser tried by c starts from the first byte.
                try {
                    return parser.getOrientation(markedIs, byteArrayPool);
                } finally {
                    markedIs.reset();
                }
            }
        });
    }

    /**
     * Each parser gets its own buffered FileInputStream over the descriptor. The stream is opened
     * after rewindAndGet, so reading begins at offset zero rather than where the previous parser
     * stopped.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    public static int b(@NonNull final List<ImageHeaderParser> parsers,
                        @NonNull final ParcelFileDescriptorRewinder descriptorSource,
                        @NonNull final ArrayPool byteArrayPool) throws IOException {
        return c(parsers, new f_2() {
            @Override
            public int a(ImageHeaderParser parser) throws IOException {
                int orientation;

                InputStream is = null;
                try {
                    is = new RecyclableBufferedInputStream(
                            new FileInputStream(descriptorSource.rewindAndGet().getFileDescriptor()), byteArrayPool);
                    orientation = parser.getOrientation(is, byteArrayPool);
                } finally {
                    // A failure while closing is swallowed, so it cannot replace the orientation
                    // already read or an exception already in flight.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            // Ignored.
                        }
                    }
                    // Rewinding again after every attempt leaves the descriptor at its start for
                    // the next parser and for whoever reads it after this method returns.
                    descriptorSource.rewindAndGet();
                }

                return orientation;
            }
        });
    }

    // Returns the first orientation a parser could determine, or -1 if none could.
    private static int c(@NonNull List<ImageHeaderParser> parsers,
                         f_2 operation) throws IOException {
        // Example: with parsers returning -1, 6 and 3, the loop returns 6 after the second call
        // and never asks the third parser. An empty list returns -1 at once. An IOException from
        // any parser ends the search and propagates.
        final int size = parsers.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            int result = operation.a(parser);
            if (result != -1) {
                return result;
            }
        }

        return -1;
    }

    /**
     * One parser call against a prepared source; it must yield -1 when the parser cannot tell,
     * since c treats only -1 as "try the next parser".
     */
    private interface f_2 {
        int a(ImageHeaderParser parser) throws IOException;
    }

    /**
     * Prepares the stream the same way as a. A null stream gives UNKNOWN, a non-markable stream is
     * wrapped, and the 5 MB mark plus the reset in finally let each parser start from the first
     * byte.
     */
    @NonNull
    public static ImageHeaderParser.ImageType d(@NonNull List<ImageHeaderParser> parsers,
                                                @Nullable InputStream is, @NonNull final ArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }

        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, byteArrayPool);
        }

        // Mark the stream so we can reset it after reading up to 5MB.
        final InputStream markedIs = is;
        markedIs.mark(5 * 1024 * 1024);

        return g(parsers, new g_2() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getType(markedIs);
                } finally {
                    markedIs.reset();
                }
            }
        });
    }

    /**
     * A null buffer gives UNKNOWN. Otherwise the same buffer object goes to every parser, and this
     * method does not reposition it between attempts.
     */
    @NonNull
    public static ImageHeaderParser.ImageType e(@NonNull List<ImageHeaderParser> parsers,
                                                @Nullable final ByteBuffer buffer) throws IOException {
        if (buffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }

        return g(parsers, new g_2() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
                return parser.getType(buffer);
            }
        });
    }

    /**
     * Mirrors b, but asks each parser for the image type over a freshly opened stream and rewinds
     * the descriptor after every attempt.
     */
    @NonNull
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    public static ImageHeaderParser.ImageType f(@NonNull List<ImageHeaderParser> parsers,
                                                @NonNull final ParcelFileDescriptorRewinder descriptorSource,
                                                @NonNull final ArrayPool byteArrayPool) throws IOException {
        return g(parsers, new g_2() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
                ImageHeaderParser.ImageType type;
                InputStream is = null;
                try {
                    is = new RecyclableBufferedInputStream(
                            new FileInputStream(descriptorSource.rewindAndGet().getFileDescriptor()), byteArrayPool);
                    type = parser.getType(is);
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            // Ignored.
                        }
                    }
                    descriptorSource.rewindAndGet();
                }

                return type;
            }
        });
    }

    @NonNull
    private static ImageHeaderParser.ImageType g(@NonNull List<ImageHeaderParser> parsers,
                                                 g_2 operation) throws IOException {
        // Returns the first type other than UNKNOWN in list order, or UNKNOWN when the list is
        // empty or no parser recognises the data. An IOException from a parser stops the loop.
        final int size = parsers.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            ImageHeaderParser.ImageType result = operation.a(parser);
            if (result != ImageHeaderParser.ImageType.UNKNOWN) {
                return result;
            }
        }

        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    private interface g_2 {
        ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException;
    }
}
