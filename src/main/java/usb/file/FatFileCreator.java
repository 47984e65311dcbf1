/*
 * Opens a volume from the access context through ShortNameFileOpener for matching partition
 * entries. The entry itself is read only for its type, and a null result lets UsbFileCreators move
 * on to the next creator.
 */
package usb.file;

import fs.access.AccessContext;
import fs.permission.PartitionEntry;
import fs.shortname.ShortNameFileOpener;

import java.io.IOException;

public class FatFileCreator implements UsbFileCreator {

    @Override
    public UsbVolume create(final PartitionEntry entry, final AccessContext ac) throws IOException {
        // this creator only handles requests of type 2
        if (entry.getType() != 2)
            return null;

        return ShortNameFileOpener.open(ac);
    }
}
