package util;

import java.io.File;

public class DiskUtils {

    /** Free bytes on the volume of dir, or 0 when it cannot be read. */
    public static long getFreeSpace(File dir) {
        File probe = dir;
        while (probe != null && !probe.exists()) {
            probe = probe.getParentFile();
        }
        return probe == null ? 0 : probe.getUsableSpace();
    }
}
