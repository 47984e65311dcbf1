package app.appjunk;

/**
 * One junk folder or file of an installed app.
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
