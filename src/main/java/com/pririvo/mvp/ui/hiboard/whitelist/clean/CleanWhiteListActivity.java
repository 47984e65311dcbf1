/*
 * Shows the apps on a cleaning whitelist and lets the user remove one or all of them, then hands
 * the remaining count back to whoever launched it. onCreate binds the views first, and
 * initRecycler then creates the presenter, asks it to load apps and attaches an adapter that
 * shares this activity's apps list. The presenter answers through onAppsLoaded, which fills that
 * shared list. Each removal changes the list, updates the empty and remove-all views and tells the
 * presenter. finish puts the number of apps still listed into the result.
 */
package com.pririvo.mvp.ui.hiboard.whitelist.clean;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pririvo.R;
import com.pririvo.mvp.ui.activity.BaseActivity;
import com.pririvo.mvp.ui.hiboard.whitelist.WhiteListGuideActivity;

import decoration.DividerItemDecoration;

import whitelist.AppInfo2;
import whitelist.CleanWhiteListPresenter;
import whitelist.CleanWhiteListView;

import java.util.ArrayList;
import java.util.List;

public class CleanWhiteListActivity extends BaseActivity implements CleanWhiteListView {

    /**
     * The adapter is given this exact list instance, so it is only ever changed in place (addAll,
     * remove, clear); assigning a new list here would leave the adapter showing the old one.
     */
    private List<AppInfo2> apps = new ArrayList<>();

    private RecyclerView recyclerView;
    private CleanWhiteListAdapter adapter;
    private RelativeLayout removeAllLayout;
    private TextView removeAllText;

    private CleanWhiteListPresenter presenter;
    private TextView titleView;
    private View dividerLine;
    private ProgressBar loadingProgress;

    private ConstraintLayout emptyLayout;

    /**
     * Needs initViews to have run first, because it uses recyclerView and the views that
     * onAppsLoaded later shows or hides.
     */
    private void initRecycler() {
        presenter = new CleanWhiteListPresenter(this, this);
        presenter.loadApps();
        adapter = new CleanWhiteListAdapter(apps, presenter);
        // Registers the remove button inside each row, so a tap on it reaches removeItem with that
        // row's adapter position.
        adapter.addChildClickViewIds(R.id.tv_item_whitelist_remove);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this::removeItem);
    }


    private ImageView menuImage;

    private void initViews() {
        titleView = findViewById(R.id.toolbar_title);
        dividerLine = findViewById(R.id.divider_line_bottom_shadow);
        emptyLayout = findViewById(R.id.empty_layout);
        menuImage = findViewById(R.id.img_menu);
        menuImage.setVisibility(View.VISIBLE);
        loadingProgress = findViewById(R.id.loading_progress);
        menuImage.setImageResource(R.mipmap.ic_whitelist_info);
        menuImage.setOnClickListener(this::onInfoClick);
        titleView.setText(getString(R.string.setting_clean_whitelist));
        recyclerView = findViewById(R.id.clean_whitelist_rv);
        recyclerView.addItemDecoration(new DividerItemDecoration(this));
        removeAllLayout = findViewById(R.id.allapps_remove_layout);
        removeAllText = findViewById(R.id.tv_remove_all);
        removeAllText.setOnClickListener(this::onRemoveAllClick);
    }

    /**
     * Positions past the end are ignored. The presenter gets the item before it is dropped,
     * because apps.get(position) needs it still in the list. Example: with one app left, removing
     * position 0 leaves size 0, so the remove-all bar is hidden and the empty layout is shown.
     */
    private void removeItem(BaseQuickAdapter adapter, View view, int position) {
        if (position >= apps.size()) return;
        presenter.removeApp(apps.get(position));
        apps.remove(position);
        if (apps.size() == 0) {
            removeAllLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
        // Called after the list has shrunk, so the adapter's item count already matches the change
        // it is told about.
        adapter.notifyItemRemoved(position);
    }

    private void onInfoClick(View view) {
        WhiteListGuideActivity.start(this);
    }

    /**
     * Empties the list and switches to the empty state at once; the presenter's removeAll is only
     * asked afterwards.
     */
    private void onRemoveAllClick(View view) {
        apps.clear();
        removeAllLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
        presenter.removeAll();
    }

    /**
     * Launches for a result with request code 1001; the caller gets back the "count" extra that
     * finish sets.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, CleanWhiteListActivity.class);
        activity.startActivityForResult(intent, 1001);
    }

    @Override
    public View getRecyclerView() {
        return recyclerView;
    }

    /**
     * Puts the number of apps still listed into the result, for example 3 loaded and 1 removed
     * gives count 2, then closes the activity.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("count", apps.size());
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    /**
     * Order matters: the views must exist before initRecycler wires the list and starts loading.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_whitelist);
        initViews();
        initRecycler();
    }


    @Override
    public void onAppsLoaded(List<AppInfo2> apps) {
        loadingProgress.setVisibility(View.GONE);
        if (apps == null || apps.size() <= 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            this.apps.addAll(apps);
            dividerLine.setVisibility(View.VISIBLE);
            removeAllLayout.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
    }
}
