package comparator;

import java.util.Comparator;

import filebean.FileItem;

/**
 * Sort keys of the large-file list: 1 name A to Z, 2 name Z to A, 3 size large first, 4 size
 * small first. Any other key keeps the order.
 */
public class FileComparator implements Comparator<FileItem> {
    private final int key;

    public FileComparator(int key) {
        this.key = key;
    }

    @Override
    public int compare(FileItem a, FileItem b) {
        switch (key) {
            case 1:
                return a.getResult().getName().compareToIgnoreCase(b.getResult().getName());
            case 2:
                return b.getResult().getName().compareToIgnoreCase(a.getResult().getName());
            case 3:
                return Long.compare(b.getResult().getSize(), a.getResult().getSize());
            case 4:
                return Long.compare(a.getResult().getSize(), b.getResult().getSize());
            default:
                return 0;
        }
    }
}
