/*
 * Group node for one app that owns a list of AppCacheItem children and carries a size set from
 * outside. Its integer check state is 0 for none, 1 for all, 2 for mixed and -1 when it has no
 * children. AppCacheList drives selection through setChildrenChecked, while updateCheckState
 * recomputes the state from the children.
 */
package app.cache;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.util.ArrayList;

import y3.Parent;

public class AppGroup implements CacheItem, Parent {

	private final ArrayList<AppCacheItem> children = new ArrayList<>();
	private final PackageManager packageManager;

	public final String name;
	private String packageName;
	private long size;
	private int checkState;
	private AppCacheList parent;

	public AppGroup(PackageManager packageManager, String name) {
		this.name = name;
		this.packageManager = packageManager;
	}

	@Override
	public int getChildCount() {
		return children.size();
	}

	public void addChild(AppCacheItem node) {
		// Linking the child first lets AppCacheItem.getParent return this group.
		node.setParent(this);
		children.add(node);
	}

	void setChildrenChecked(boolean checked) {
		for (AppCacheItem child : children) {
			child.setCheckState(checked ? 1 : 0);
		}
		checkState = checked ? 1 : 0;
	}

	public void updateCheckState() {
		int state = -1;
		for (CacheItem child : children) {
			if (child.isGroup()) {
				continue;
			}
			int childState = child.getCheckState();
			if (state < 0) {
				state = childState;
				continue;
			}
			// Children are AppCacheItem leaves, so each one counts and only 0 or 1 appear; a mix
			// such as 1 then 0 sets 2.
			if (state != childState || state == 2) {
				checkState = 2;
				return;
			}
		}
		checkState = state;
	}

	@Override
	public String name() {
		return name;
	}

	@Override
	public String getPath() {
		return null;
	}

	@Override
	public boolean isGroup() {
		return true;
	}

	@Override
	public int getCheckState() {
		return checkState;
	}

	@Override
	public long getSize() {
		return size;
	}

	@Override
	public void setCheckState(int checkState) {
		this.checkState = checkState;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getPackageName() {
		return packageName;
	}

	@Override
	public void setParent(Parent node) {
		// A node that is not an AppCacheList throws ClassCastException here.
		AppCacheList parent = (AppCacheList) node;
		this.parent = parent;
	}

	@Override
	public boolean isParent() {
		return true;
	}

	@Override
	public Drawable getIcon() {
		// Returns null when no package name is set or when the lookup throws, for example for a
		// package the PackageManager cannot find.
		if (!TextUtils.isEmpty(packageName)) {
			try {
				return packageManager.getApplicationIcon(packageName);
			} catch (Throwable ignored) {

			}
		}
		return null;
	}
}
