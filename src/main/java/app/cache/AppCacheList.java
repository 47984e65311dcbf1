/*
 * Top-level list of cache entries, both leaves and AppGroup nodes, that tracks the total size of
 * checked entries and a summary check state. Callers change the selection through setAllChecked,
 * toggleItem or setItemChecked so that totalSize stays in step. toggleItem leaves the summary
 * untouched, so updateCheckState must follow it before isAnyChecked is read.
 */
package app.cache;

import java.util.List;

import y3.ItemContainer;

public final class AppCacheList extends ItemContainer<CacheItem> {

	private long totalSize;
	private int checkState = 0;
	private boolean selectAll = false;

	public AppCacheList(String catagory) {
		super(catagory);
	}

	public void addItem(CacheItem item) {
		// Only checked leaves add to the running total; a group's size is never counted on
		// insertion.
		if (!item.isGroup() && item.getCheckState() == 1) {
			totalSize += item.getSize();
		}
		add(item);
	}

	public List<CacheItem> getItems() {
		return items;
	}

	public void setSelectAll(boolean selectAll) {
		this.selectAll = selectAll;
	}

	public boolean isSelectAll() {
		return selectAll;
	}

	public int getCheckState() {
		return checkState;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setAllChecked(boolean checked) {
		long size = 0;
		for (CacheItem item : items) {
			if (item instanceof AppGroup) {
				AppGroup node = (AppGroup) item;
				node.setChildrenChecked(checked);
				// A group adds its own stored size, which comes from AppGroup.setSize rather than
				// from its children.
				size += item.getSize();
			} else {
				item.setCheckState(checked ? 1 : 0);
				size += item.getSize();
			}
		}
		totalSize = checked ? size : 0;
		checkState = checked ? 1 : 0;
	}

	public boolean isAnyChecked() {
		// Every state except 0 reads as checked, including -1 for a list that holds no leaves.
		return checkState != 0;
	}

	public int toggleItem(CacheItem item) {
		int state = item.getCheckState();
		// Anything short of fully checked flips to checked, so a mixed group with state 2 becomes
		// checked and adds its full size.
		boolean checkState = state != 1;
		item.setCheckState(checkState ? 1 : 0);
		int offset = 1;
		if (item instanceof AppGroup) {
			AppGroup node = (AppGroup) item;
			node.setChildrenChecked(checkState);
			if (checkState) {
				totalSize += node.getSize();
			} else {
				totalSize -= node.getSize();
			}
			offset += node.getChildCount();
		} else {
			totalSize += checkState ? item.getSize() : -item.getSize();
		}
		// Returns 1 for a leaf and 1 plus the child count for a group, for example 4 for a group
		// of three children.
		return offset;
	}

	// -1: no leaf items, 0: none checked, 1: all checked, 2: mixed
	private int computeCheckState() {
		int state = -1;
		for (CacheItem item : items) {
			if (item.isGroup()) {
				continue;
			}
			int itemState = item.getCheckState();
			if (state < 0) {
				state = itemState;
				continue;
			}
			// Example: leaf states 1, 1, 0 return 2 at the third item. Groups are skipped, so a
			// list of only groups gives -1.
			if (state != itemState || state == 2) {
				return 2;
			}
		}
		return state;
	}

	public void setItemChecked(CacheItem item, boolean checked) {
		boolean before = item.getCheckState() == 1;
		if (before == checked) {
			return;
		}
		item.setCheckState(checked ? 1 : 0);
		if (checked) {
			totalSize += item.getSize();
		} else {
			totalSize -= item.getSize();
		}
		updateCheckState();
	}

	public void updateCheckState() {
		checkState = computeCheckState();
	}

	public int indexOfItem(CacheItem item) {
		return items.indexOf(item);
	}
}
