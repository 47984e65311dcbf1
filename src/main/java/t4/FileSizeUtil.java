package t4;

import java.io.File;

public final class FileSizeUtil {
    /**
     * Size of a file, or of everything under a folder.
     */
    public static long getFileSize(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += getFileSize(child);
            }
        }
        return size;
    }
}
