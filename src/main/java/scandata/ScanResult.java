package scandata;

/**
 * One large file found by ScanLoader. Type codes: 0 other, 1 image, 2 audio, 3 video, 4 document,
 * 5 psd, 6 pdf, 7 archive, 8 apk.
 */
public class ScanResult {
    private final String name;
    private final String path;
    private final long size;
    private final int type;

    public ScanResult(String name, String path, long size, int type) {
        this.name = name;
        this.path = path;
        this.size = size;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public int getType() {
        return type;
    }
}
