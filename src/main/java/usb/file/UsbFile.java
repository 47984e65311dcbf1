/*
 * Describes a file or directory on a USB volume: naming, positional reads and writes through
 * ByteBuffers, flushing and closing, directory listing and creation, moving and deletion. Reads
 * and writes take an absolute byte offset rather than a cursor, so stream wrappers such as
 * UsbFileInputStream keep their own position.
 */
package usb.file;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;

public interface UsbFile extends Closeable {
    String getName();

    void setName(String newName) throws IOException;

    long getLength();

    /**
     * @param pos               you have to pass position within UsbFile, starting from 0
     * */
    void read(long pos, ByteBuffer buffer) throws IOException;

    void write(long pos, ByteBuffer src) throws IOException;

    void flush() throws IOException;

    void close() throws IOException;

    UsbFile[] listFiles() throws IOException;

    String[] list() throws IOException;

    UsbFile getParent();

    UsbFile createDirectory(String name) throws IOException;

    UsbFile createFile(String name) throws IOException;

    void moveTo(UsbFile destination) throws IOException;

    void delete() throws IOException;

    boolean isDirectory();

    long getAllocatedSize();

    boolean canWrite();
}
