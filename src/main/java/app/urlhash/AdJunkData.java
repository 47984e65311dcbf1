package app.urlhash;

/**
 * One ad cache folder found by the junk scan, handed to ScanEvents.onAdItem.
 */
public class AdJunkData {
    private final String name;
    private final String path;
    private final long size;

    public AdJunkData(String name, String path, long size) {
        this.name = name;
        this.path = path;
        this.size = size;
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
}
