/*
 * Adapts a UsbFile to OutputStream by writing each call's bytes at a tracked offset through the
 * file's positional write, then advancing by the bytes handed over. flush and close go straight to
 * the file, so closing the stream also closes the UsbFile.
 */
package usb.file;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class UsbFileOutputStream extends OutputStream {
    private UsbFile file;
    private long position = 0;

    public UsbFileOutputStream(@NonNull final UsbFile file) {
        if (file.isDirectory()) {
            throw new RuntimeException("UsbFileOutputStream cannot be created on directory!");
        }
        this.file = file;
    }

    @Override
    public void close() throws IOException {
        file.close();
    }

    @Override
    public void flush() throws IOException {
        file.flush();
    }

    @Override
    public void write(int oneByte) throws IOException {
        ByteBuffer bb = ByteBuffer.wrap(new byte[]{(byte) oneByte});
        file.write(position, bb);
        position += 1;
    }

    @Override
    public void write(byte[] buffer) throws IOException {
        ByteBuffer bb = ByteBuffer.wrap(buffer);
        file.write(position, bb);
        position += buffer.length;
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        ByteBuffer bb = ByteBuffer.wrap(buffer);
        // Only the window offset..offset+count is written: for offset 10 and count 5, bytes 10..14
        // land at the current position, which then grows by 5.
        bb.position(offset);
        bb.limit(offset + count);
        file.write(position, bb);

        position += count;
    }


}
