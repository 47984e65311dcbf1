/*
 * Immutable record of one cache item: display name, absolute path, and size as measured when the
 * entry was built.
 */
package app.appjunk;

/**
 * One file or folder inside an app's cache folder.
 */
public class AppJunkEntry {
    private final String name;
    private final String path;
    private final long size;

    public AppJunkEntry(String name, String path, long size) {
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
