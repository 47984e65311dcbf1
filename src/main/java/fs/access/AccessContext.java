package fs.access;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Byte access to one partition of a block device (a USB mass-storage volume); offsets start at
 * the partition's first byte.
 */
public interface AccessContext {
    /**
     * Fills buffer's remaining bytes from the device, starting at offset.
     */
    void read(long offset, ByteBuffer buffer) throws IOException;

    /**
     * Writes buffer's remaining bytes to the device, starting at offset.
     */
    void write(long offset, ByteBuffer buffer) throws IOException;

    int getBlockSize();
}
