/*
 * Carries a matching file's name, path and size from the scanning thread to onProgressUpdate;
 * FileScanTask writes its package-private fields directly.
 */
package app.scan;

/**
 * 扫描的到的文件
 *
 */
public final class FileBeanLite {
    String name="";
    String path="";
    long size=0;

    public FileBeanLite() {
    }

    @Override
    public final String toString() {
        return "FileBean{" +
                "name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", size=" + size +
                '}';
    }
}
