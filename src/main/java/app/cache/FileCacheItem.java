/*
 * Leaf cache entry for a file whose name is fixed at construction, while path, size and icon are
 * filled in by setters. Its check state is a flag read back as 1 or 0.
 */
package app.cache;

import android.graphics.drawable.Drawable;

import y3.Parent;

public class FileCacheItem implements CacheItem {
	private boolean checked;


	public final String name;

	private String path;
	private long size;
	private Drawable icon;
	private AppCacheList parent;

	public FileCacheItem(String name) {
		this.name = name;

	}

	/**
	 * Returns the same value as getPath.
	 */
	public String getPathText() {
		return path;
	}

	@Override
	public String name() {
		return name;
	}

	@Override
	public boolean isGroup() {
		return false;
	}

	@Override
	public String getPath() {
		return path;
	}

	@Override
	public int getCheckState() {
		return checked ? 1 : 0;
	}

	@Override
	public long getSize() {
		return size;
	}

	@Override
	public void setCheckState(int checkState) {
		checked = checkState == 1;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setSize(long size) {
		this.size = size;
	}

	@Override
	public void setParent(Parent node) {
		// Only an AppCacheList is accepted; any other node type throws ClassCastException.
		parent = (AppCacheList) node;
	}

	public void setIcon(Drawable icon) {

		this.icon = icon;
	}

	@Override
	public Drawable getIcon() {
		return icon;
	}


}
