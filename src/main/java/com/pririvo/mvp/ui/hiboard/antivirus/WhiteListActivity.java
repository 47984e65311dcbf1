/*
 * Lists the package names saved in WhiteListStore and lets the user remove each one. onCreate
 * loads the stored set into whiteSet and into a parallel list of WhiteItem, which the adapter
 * shows with transparent spacing. A remove click drops the package from both collections and from
 * the store, then redraws the whole list.
 */
package com.pririvo.mvp.ui.hiboard.antivirus;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import arch.talent.supports.recycler.decoration.LinearDecoration;

import com.pririvo.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import r3.WhiteItem;
import r3.WhiteListStore;

import app.sysinfo.VersionUtils;

public class WhiteListActivity extends AppCompatActivity {
    private RecyclerView appList;
    /**
     * Mirrors the package names shown; entries are added only while loading and removed only by
     * the remove buttons.
     */
    private Set<String> whiteSet = new HashSet<>();
    private List<WhiteItem> whiteItems = new ArrayList<>();
    private Context context;

    /**
     * A null set from the store leaves both collections empty. Each package gets one WhiteItem
     * built with 0 as its second argument.
     */
    private void loadWhiteList() {
        Set<String> whiteList = WhiteListStore.loadWhiteList(this);
        if (whiteList != null) {
            for (String pkg : whiteList) {
                whiteSet.add(pkg);
                whiteItems.add(new WhiteItem(pkg, 0));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_white_list);
        context = this;
        initToolbar();

        appList = findViewById(R.id.app_list);
        // Loaded before the adapter is built; the adapter keeps this same list object, so its
        // removals also change whiteItems.
        loadWhiteList();

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        appList.setLayoutManager(layoutManager);

        WhiteListAdapter adapter = new WhiteListAdapter(whiteItems);
        appList.setAdapter(adapter);

        // 8 dp is converted to pixels once and used both as the gap between rows and as the header
        // space above the first row.
        int height = VersionUtils.dpToPx(8.0f, context.getResources().getDisplayMetrics());
        appList.addItemDecoration(new LinearDecoration.Builder(1)
                .size(height)
                .color(Color.TRANSPARENT)
                .header(0, height)
                .build());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button behaves like the system back press.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initToolbar() {}

    class WhiteListAdapter extends RecyclerView.Adapter<WhiteListAdapter.WhiteListHolder> {
        class WhiteListHolder extends RecyclerView.ViewHolder {
            ImageView iconView;
            TextView titleView;
            View removeView;

            public WhiteListHolder(View itemView) {
                super(itemView);
                iconView = itemView.findViewById(R.id.icon);
                titleView = itemView.findViewById(R.id.title);
                removeView = itemView.findViewById(R.id.remove);
            }
        }

        List<WhiteItem> items;

        public WhiteListAdapter(List<WhiteItem> items) {
            this.items = items;
        }

        @Override
        public void onBindViewHolder(@NonNull WhiteListHolder holder, int position) {
            WhiteItem item = items.get(position);
            holder.iconView.setImageDrawable(item.getIcon());
            holder.titleView.setText(item.getTitle());

            // The click captures the bound item, not the position, so the right package is removed
            // even after earlier removals shift the list; notifyDataSetChanged then rebinds every
            // row.
            holder.removeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String pkg = item.getPackageName();
                    whiteSet.remove(pkg);
                    items.remove(item);
                    WhiteListStore.removeWhiteItem(context, pkg);
                    notifyDataSetChanged();
                }
            });
        }

        @NonNull
        @Override
        public WhiteListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflates with the activity context instead of the parent's context.
            View itemView = LayoutInflater.from(WhiteListActivity.this.context)
                    .inflate(R.layout.item_app_cloudscan, parent, false);
            return new WhiteListHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }
    }

}
