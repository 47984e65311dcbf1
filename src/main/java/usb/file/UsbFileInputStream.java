/*
 * Adapts a UsbFile to InputStream by keeping its own byte position and passing it to the file's
 * positional read on each call. Each read is clamped to the bytes left before getLength, and -1 is
 * returned once position reaches the length.
 */
package usb.file;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class UsbFileInputStream extends InputStream {
    private static final String TAG = UsbFileInputStream.class.getSimpleName();
    private UsbFile file;
    private long position = 0;

    public UsbFileInputStream(final UsbFile file) {
        if (file.isDirectory()) {
            throw new RuntimeException("UsbFileInputStream cannot be created on directory!");
        }
        this.file = file;
    }

    @Override
    public void close() throws IOException {
        // Does not close the underlying UsbFile, which stays with the caller; UsbFileOutputStream,
        // by contrast, closes its file.
        super.close();
    }

    @Override
    public int read() throws IOException {
        if (position >= this.file.getLength())
            return -1;

        // The buffer is limited to 1 so the file fills a single byte; masking with 0xFF returns it
        // as 0..255, so a byte 0xFF is not mistaken for end of stream.
        final ByteBuffer bb = ByteBuffer.allocate(512);
        bb.limit(1);
        file.read(position, bb);
        position += 1;
        bb.flip();
        return bb.get() & 0xFF;
    }

    @Override
    public long skip(long byteCount) throws IOException {
        // With length 1000 and position 900, skip(500) moves to 1000 and returns 100.
        final long skipped = Math.min(byteCount, file.getLength() - position);
        position += skipped;
        return skipped;
    }

    @Override
    public int read(byte[] b) throws IOException {
        if (position >= file.getLength())
            return -1;

        long length = file.getLength();
        // Length 1000, position 900 and a 512-byte array read 100 bytes and return 100; the int
        // cast cannot overflow because the value is at most b.length.
        long read = Math.min(b.length, length - position);
        ByteBuffer bb = ByteBuffer.wrap(b);
        bb.limit((int) read);
        file.read(position, bb);
        position += read;
        return (int) read;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (position >= file.getLength())
            return -1;

        long read = Math.min(len, file.getLength() - position);
        ByteBuffer bb = ByteBuffer.wrap(b);
        bb.position(off);
        bb.limit(off + (int) read);
        file.read(position, bb);
        position += read;
        return (int) read;
    }

    @Override
    public int available() throws IOException {
        // Always 0, so callers must read until -1 rather than size reads from this value.
        return 0;
    }
}
