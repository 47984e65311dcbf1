package usb.file;

import fs.access.AccessContext;
import fs.permission.PartitionEntry;

import java.io.IOException;

/**
 * Creators are asked in registration order; return null rather than throwing to decline a request.
 */
public interface UsbFileCreator {
    /**
     * @return the volume, or null if this creator does not handle the request
     */
    UsbVolume create(PartitionEntry entry, AccessContext ac) throws IOException;
}
