/*
 * The app's home screen: a pager of three fragments with a row of tab labels kept in step with it.
 * onCreate builds the pages and sends tab taps and page swipes to the same highlighting. It then
 * opens the tab named by the intent extra and asks FeaturePopupManager for start-up prompts, and
 * onRestart asks again. The MainView contract is met mostly by empty methods. Only the root of the
 * data store's current stack is read and written, and a reload goes through the pager adapter.
 */
package com.ixvoro.filemaster;

import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixvoro.filemaster.model.DocumentInfo;
import com.ixvoro.filemaster.model.DocumentStack;
import com.ixvoro.filemaster.model.RootInfo;
import com.root.clean.boost.explorer.filemanager.R;

import java.util.ArrayList;
import java.util.List;

import app.adapter.HomePagerAdapter;
import app.base.HiboardFragment;
import app.base.MineFragment;
import app.base.ToolkitFragment;
import main.MainView;
import util.DataStore;

/**
 * The home screen: three tabs (home cards, tools, me) in a pager, the tab given by the "main_tab"
 * extra first, and the start-up prompts of FeaturePopupManager.
 */
public class DocumentsActivity extends BaseHomeActivity implements MainView {
    public static final String EXTRA_MAIN_TAB = "main_tab";
    public static final int TAB_HOME = 0;
    public static final int TAB_TOOLS = 1;
    public static final int TAB_ME = 2;

    /**
     * Returned by getState; it is created once per activity and not changed here.
     */
    private final State state = new State();
    private final List<Fragment> fragments = new ArrayList<>();
    private ViewPager viewPager;
    private HomePagerAdapter pagerAdapter;
    private TextView[] tabs;
    private FeaturePopupManager popupManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_documents);
        viewPager = findViewById(R.id.home_view_pager);
        // The array order must match the fragment order below, because index i is both tab label i
        // and pager page i.
        tabs = new TextView[]{findViewById(R.id.home_tab_home), findViewById(R.id.home_tab_tools), findViewById(R.id.home_tab_me)};

        fragments.add(new HiboardFragment());
        fragments.add(new ToolkitFragment());
        fragments.add(new MineFragment());
        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // With the limit set to the page count, the pager keeps every page around the current one,
        // so all three fragments stay created once loaded.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Swipes update the tab row here. Taps go through onTabSelected, which also moves
                // the pager.
                showSelectedTab(position);
            }
        });
        for (int i = 0; i < tabs.length; i++) {
            final int position = i;
            tabs[i].setOnClickListener(v -> onTabSelected(position));
        }
        // An unknown tab number opens the home tab.
        int tab = getIntent().getIntExtra(EXTRA_MAIN_TAB, TAB_HOME);
        // For example, an extra of 2 opens the me tab, while 3 or -1 fall back to 0.
        onTabSelected(tab >= 0 && tab < fragments.size() ? tab : TAB_HOME);

        popupManager = new FeaturePopupManager(this, this);
        // The first call passes false, and onRestart passes true when the user comes back to this
        // screen.
        popupManager.showPopupIfNeeded(this, false);
    }

    /**
     * Coming back to home from another screen may bring the rating prompt and the new-feature
     * popup.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        popupManager.showPopupIfNeeded(this, true);
    }

    private void showSelectedTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == position);
            // The selected tab takes its colour from resources, and every other tab is gray.
            tabs[i].setTextColor(i == position ? getResources().getColor(R.color.home_tab_selected) : Color.GRAY);
        }
    }

    @Override
    public void onTabSelected(int position) {
        // The pager calls onPageSelected only when the page actually changes, so the direct call
        // below is still needed. For example, opening tab 0 at start leaves the pager where it is,
        // yet the label must still be highlighted.
        viewPager.setCurrentItem(position, false);
        showSelectedTab(position);
    }

    @Override
    public void setTabVisibility(int position, boolean visible) {
        // position is an index into tabs and must be 0, 1 or 2.
        tabs[position].setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showNewFeaturePopup() {
        // A finishing activity is not given a new dialog, so the popup is dropped.
        if (!isFinishing()) {
            new guide.FeatureGuideDialog(this).show();
        }
    }

    /** After the all-files request the tabs read storage again. */
    @Override
    public void onFileAccessResult() {
        reloadContent();
    }

    @Override
    public void reloadContent() {
        // The fragments list is not rebuilt; refreshing the pages is left to the pager adapter.
        pagerAdapter.notifyDataSetChanged();
    }

    // The home screen browses no documents itself: the document hooks below have nothing to show.

    @Override
    public State getState() {
        return state;
    }

    @Override
    public RootInfo getCurrentRoot() {
        // Both root and document come from the app-wide data store's current stack, so they
        // reflect what other screens put there. The document is the top of that stack.
        return getDrawerHelper().getCurrentStack().root;
    }

    @Override
    public DocumentInfo getCurrentDocument() {
        return getDrawerHelper().getCurrentStack().peek();
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public boolean isStorageReady() {
        return true;
    }

    @Override
    public void openDocument(DocumentInfo doc) {
    }

    @Override
    public void onAppSelected(ResolveInfo app) {
    }

    @Override
    public void onDocumentSelected(DocumentInfo doc) {
    }

    @Override
    public void openRoot(RootInfo root, boolean base) {
        // This only records the root on the shared stack. The base flag is not used and nothing is
        // loaded.
        getDrawerHelper().getCurrentStack().root = root;
    }

    @Override
    public void loadDocument(DocumentInfo doc) {
    }

    @Override
    public void onSearchQuery(String query, String mimeType) {
    }

    @Override
    public void restoreStack(DocumentStack stack) {
    }

    @Override
    public void refreshView() {
    }

    @Override
    public void setSearchMode(boolean enabled) {
    }

    @Override
    public void setSortReversed(boolean enabled) {
    }

    @Override
    public void setShowHidden(boolean enabled) {
    }

    @Override
    public void setGridMode(boolean enabled) {
    }

    @Override
    public void showEmptyView() {
    }

    @Override
    public void hideEmptyView() {
    }

    @Override
    public void setupRecyclerView(RecyclerView view) {
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void updateToolbar() {
    }

    @Override
    public RootInfo getHomeRoot() {
        return null;
    }

    @Override
    public DataStore getDrawerHelper() {
        return DocumentsApplication.getDataStore(this);
    }

    @Override
    public boolean isDrawerOpen() {
        return false;
    }

    @Override
    public void showRecentDocuments(ArrayList<DocumentInfo> stack, DocumentInfo cwd, boolean historyView) {
    }

    @Override
    public void switchRoot(RootInfo fromRoot, RootInfo toRoot) {
        // fromRoot is not used; toRoot is recorded through openRoot.
        openRoot(toRoot, true);
    }

    @Override
    public void setDrawerEnabled(boolean enable) {
    }

    @Override
    public void showRootsList() {
    }

    @Override
    public void hideRootsList() {
    }

    @Override
    public void refreshRoots() {
    }
}
