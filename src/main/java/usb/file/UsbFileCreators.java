/*
 * Static registry of UsbFileCreator instances, seeded with FatFileCreator when the class loads.
 * create returns the first non-null volume in registration order, so earlier registrations take
 * priority over later ones.
 */
package usb.file;

import fs.access.AccessContext;
import fs.permission.PartitionEntry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UsbFileCreators {
    private static List<UsbFileCreator> creators;

    static {
        // The list must exist before register runs, which is why it is created first in this
        // block.
        creators = new ArrayList<>();
        register(new FatFileCreator());
    }

    /**
     * Asks each registered creator in turn; throws if none of them handles the request.
     */
    public static UsbVolume create(final PartitionEntry entry, final AccessContext ac) throws IOException, NoCreatorFoundException {
        for (UsbFileCreator creator : creators) {
            final UsbVolume formatted = creator.create(entry, ac);
            if (formatted != null)
                return formatted;
        }
        throw new NoCreatorFoundException();
    }

    public static synchronized void register(final UsbFileCreator creator) {
        UsbFileCreators.creators.add(creator);
    }

    public static class NoCreatorFoundException extends Exception {
    }
}
