/*
 * Immutable record of one ad cache folder found on shared storage. It holds the folder's own name,
 * its absolute path and its measured size, and is built by AdJunkTask for the scan listener.
 */
package app.urlhash;

/**
 * A folder of cached ad files.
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

    public long getSize() {
        return size;
    }

    public String getPath() {
        return path;
    }
}
