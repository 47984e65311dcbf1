package usb.file;

/**
 * getBufferSize must be positive: UsbStreams passes it to buffered streams, which reject zero or
 * less.
 */
public interface UsbVolume {
    long getOffset();

    UsbFile getFileSystem();

    String getLabel();

    long getSize();

    /**
     * @return buffer size for input/output streams using this volume
     */
    int getBufferSize();
}
