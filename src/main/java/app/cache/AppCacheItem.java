/*
 * Leaf cache entry that takes its name, path and size from a wrapped AppJunkEntry. It keeps its
 * own checked flag, which it reports as the integer check state 1 or 0.
 */
package app.cache;

import android.graphics.drawable.Drawable;

import app.init.AppInitializer;
import app.appjunk.AppJunkEntry;
import y3.Parent;

public class AppCacheItem implements CacheItem {

	private final AppJunkEntry info;
	private boolean checked;
	private AppGroup parent;

	public AppCacheItem(AppJunkEntry entry) {
		this.info = entry;
	}

	@Override
	public int getCheckState() {
		return checked ? 1 : 0;
	}

	@Override
	public String name() {
		return info.getName();
	}

	@Override
	public boolean isGroup() {
		return false;
	}

	@Override
	public String getPath() {
		return info.getPath();
	}

	@Override
	public long getSize() {
		return info.getSize();
	}

	@Override
	public void setCheckState(int checkState) {
		// Only 1 counts as checked, so 0 and the mixed value 2 that groups use both clear the
		// flag.
		checked = checkState == 1;
	}

	public AppGroup getParent() {
		return parent;
	}

	@Override
	public void setParent(Parent node) {
		// Nodes other than AppGroup are ignored, and the previous parent stays in place.
		if (node instanceof AppGroup) {
			this.parent = (AppGroup) node;
		}
	}

	@Override
	public Drawable getIcon() {
		return AppInitializer.getAppContext()
				.getResources().getDrawable(com.pririvo.R.drawable.ic_app_cache);
	}
}
