/*
 * Residual entry extended with a description, on-disk path, size and file count. These are filled
 * first from the database and then from the file system.
 */
package app.residual;

public class ResidualBean extends ResidualBase{

	private String desc;
	private String path = "";
	/**
	 * Size stays 0 for beans whose file does not exist, since the scan sets it only after an
	 * exists check.
	 */
	private long size = 0;


	private int fileCount;

	public String getDesc() {
		return desc;
	}

	public String getPath() {
		return path;
	}

	public long getSize() {
		return size;
	}

	public void setFileCount(int fileCount) {
		this.fileCount = fileCount;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setSize(long size) {
		this.size = size;
	}

	@Override
	public String toString() {
		return "ResidualBean{" +
				"desc='" + desc + '\'' +
				", path='" + path + '\'' +
				", size=" + size +
				'}';
	}
}
