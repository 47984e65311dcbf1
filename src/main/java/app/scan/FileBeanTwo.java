/*
 * Holds the name, path and size of a scanned .log or .xlog file for the callback's onLogItem,
 * filled through its setters by FileScanTask. Fields default to empty strings and 0, and toString
 * labels the object FileBean.
 */
package app.scan;

/**
 * 扫描的到的文件
 *
 */
public class FileBeanTwo {
    private String name="";
    private String path="";
    private long size=0;

    public FileBeanTwo() {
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
