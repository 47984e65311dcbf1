/*
 * Wraps a UsbFile in buffered streams sized by the volume's getBufferSize. A directory makes the
 * inner stream constructor throw, and a non-positive size makes the buffered constructor throw
 * IllegalArgumentException.
 */
package usb.file;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;

public class UsbStreams {
    public static BufferedInputStream createInputStream(UsbFile usbf, UsbVolume volume) {
        return new BufferedInputStream(new UsbFileInputStream(usbf), volume.getBufferSize());
    }

    public static BufferedOutputStream createOutputStream(UsbFile usbf, UsbVolume volume) {
        return new BufferedOutputStream(new UsbFileOutputStream(usbf), volume.getBufferSize());
    }
}
