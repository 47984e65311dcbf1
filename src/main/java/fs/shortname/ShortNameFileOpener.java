package fs.shortname;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import fs.access.AccessContext;
import usb.file.UsbVolume;

/**
 * Opens the FAT32 file system of a partition.
 */
public final class ShortNameFileOpener {
    private ShortNameFileOpener() {
    }

    /**
     * @return the volume, or null when the partition holds no FAT boot sector
     */
    public static UsbVolume open(AccessContext ac) throws IOException {
        ByteBuffer bootSector = ByteBuffer.allocate(512).order(ByteOrder.LITTLE_ENDIAN);
        ac.read(0, bootSector);
        bootSector.flip();
        if ((bootSector.get(510) & 0xff) != 0x55 || (bootSector.get(511) & 0xff) != 0xAA
                || bootSector.getShort(11) == 0 || bootSector.get(13) == 0) {
            return null;
        }
        return new FatVolume(ac, bootSector);
    }
}
