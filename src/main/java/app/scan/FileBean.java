/*
 * Holds the name, path and size of a scanned .apk file that FileScanTask hands to its callback.
 * Fields start as empty strings and 0, so they are only null if a setter is given null.
 */
package app.scan;

/**
 * 扫描的到的文件
 *
 */
public class FileBean {
    private String name="";
    private String path="";
    private long size=0;

    public FileBean() {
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

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public String toString() {
        return "FileBean{" +
                "name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", size=" + size +
                '}';
    }
}
