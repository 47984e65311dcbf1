/*
 * Shared contract for entries in the cache tree: name, path, size, icon, group flag and an integer
 * check state.
 */
package app.cache;

import android.graphics.drawable.Drawable;

import y3.TreeNode;

public interface CacheItem extends TreeNode {
	String getPath();

	int getCheckState();

	long getSize();

	void setCheckState(int checkState);

	boolean isGroup();

	Drawable getIcon();

	String name();
}
