/*
 * Extends BaseActivity with abstract hooks for the home screen's progress indicator, tabs,
 * toolbar, drawer and roots list, and has no fields or method bodies, so all of this behavior
 * comes from subclasses. BaseActivity's queue menu handler casts the activity to this type.
 */
package com.ixvoro.filemaster;

import util.DataStore;

import com.ixvoro.filemaster.model.DocumentInfo;
import com.ixvoro.filemaster.model.RootInfo;

import java.util.ArrayList;

public abstract class BaseHomeActivity extends BaseActivity {

    public abstract void showProgress();
    public abstract void hideProgress();

    public abstract void onTabSelected(int position);
    public abstract void setTabVisibility(int position, boolean visible);
    public abstract void updateToolbar();

    public abstract RootInfo getHomeRoot();
    public abstract DataStore getDrawerHelper();

    public abstract boolean isDrawerOpen();
    public abstract void showRecentDocuments(ArrayList<DocumentInfo> stack, DocumentInfo cwd, boolean historyView);
    public abstract void switchRoot(RootInfo fromRoot, RootInfo toRoot);

    public abstract void setDrawerEnabled(boolean enable);
    public abstract void showRootsList();
    public abstract void hideRootsList();
    public abstract void refreshRoots();
}
