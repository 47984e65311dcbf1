/*
 * Binds a group header row. bindData shows the group name and a size text, sets a check box
 * drawable whose level is the group's check state, and chooses which of the progress, finished and
 * check views are visible. The check state is also stored as the check view's tag. A click on that
 * view passes the state from the last bind to GroupListener.onGroupExpandChanged, together with
 * the layout and group positions. Other clicks go to the base holder. The arrow setters rotate one
 * image between 0 and 180 degrees.
 */
package cleanlist;

import android.content.Context;
import android.graphics.drawable.LevelListDrawable;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.cache.AppCacheList;
import app.cache.CacheItem;
import com.pririvo.R;

import listener.GroupListener;
import expandable.BaseGroupViewHolder;

public class CleanGroupViewHolder extends BaseGroupViewHolder {
    private TextView nameView;
    private ImageView arrowView;
    private TextView checkedView;
    private View shadowView;
    private GroupListener listener;
    private ProgressBar progressBar;
    private ImageView finishView;
    
    public CleanGroupViewHolder(View itemView) {
        super(itemView);
        nameView = itemView.findViewById(R.id.categoryName);
        checkedView = itemView.findViewById(R.id.checkedBox);
        arrowView = itemView.findViewById(R.id.list_item_genre_arrow);
        shadowView = itemView.findViewById(R.id.shadowView);
        progressBar = itemView.findViewById(R.id.progressbar);
        finishView = itemView.findViewById(R.id.iv_scan_finish);
        checkedView.setOnClickListener(this);
    }
    
    public void setArrowCollapsed() {
        arrowView.setRotation(0f);
    }
    
    public void setArrowExpanded() {
        arrowView.setRotation(180f);
    }
    
    public void setListener(GroupListener listener) {
        this.listener = listener;
    }
    
    public void bindData(Context context, AppCacheList group) {
        nameView.setText(group.name);
        long itemsize = 0L;
        // Item sizes are summed here directly; group.getTotalSize is used only when the name is
        // null.
        for (CacheItem item : group.getItems()) {
            itemsize += item.getSize();
        }
        if (group.name != null) {
            if (group.name.equals(context.getString(com.pririvo.R.string.app_cache_junk))) {
                SizeFormatter.formatSize(itemsize);
                itemsize = itemsize / 2;
                checkedView.setText(Formatter.formatFileSize(context, itemsize));
            } else {
                SizeFormatter.FormattedSize size = SizeFormatter.formatSize(itemsize);
                checkedView.setText(size.value + size.unit);
            }
            
        } else {
            SizeFormatter.FormattedSize size = SizeFormatter.formatSize(group.getTotalSize());
            checkedView.setText(size.value + size.unit);
        }
        // The drawable is a level list, so the numeric check state directly picks the image shown.
        LevelListDrawable drawable = (LevelListDrawable) ContextCompat.getDrawable(context, R.drawable.checkbox_multi_drawable);
        int checkState = group.getCheckState();
        drawable.setLevel(checkState);
        checkedView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
        // The tag is stored for onClick, which casts it back to int to learn the state before the
        // click.
        checkedView.setTag(checkState);
        // An expandable group always shows the check view. For other groups, the progress bar
        // gives way to the finished icon when all items are selected, or when any item is checked
        // and the group is not the app-cache group; otherwise the visibilities are left as they
        // were.
        if (group.isExpandable()) {
            progressBar.setVisibility(View.GONE);
            finishView.setVisibility(View.GONE);
            checkedView.setVisibility(View.VISIBLE);
        } else {
            if ((group.isAnyChecked() && !context.getString(R.string.app_cache_junk).equals(group.name)) || group.isSelectAll()) {
                progressBar.setVisibility(View.GONE);
                finishView.setVisibility(View.VISIBLE);
            }
        }
        
    }
    
    @Override
    public void onClick(View v) {
        if (v == checkedView) {
            // The state read here is the one from the last bind, which onGroupExpandChanged treats
            // as the state before the click.
            int checkState = (int) v.getTag();
            if (listener != null) {
                listener.onGroupExpandChanged(getLayoutPosition(), getGroupIndex(), checkState);
            }
        } else {
            super.onClick(v);
        }
    }
}
