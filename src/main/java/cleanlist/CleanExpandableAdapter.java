/*
 * Adapts the presenter's AppCacheList groups to an expandable RecyclerView with three view types.
 * Type 1 is a group header, 2 is a single-check child, and 3 is a child that is itself a group,
 * shown with a multi-state box. The adapter is the listener for every holder it creates, so
 * checkbox, row and header clicks come back here. It then updates check state in the AppCacheList
 * and its items, refreshes the affected rows and sends the summed group totals to the presenter.
 * Positions are resolved through container.getPosition, and the returned ItemPosition is released
 * after use.
 */
package cleanlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.AppCacheItem;
import app.cache.AppCacheList;
import app.cache.AppGroup;
import app.cache.CacheItem;
import app.cleaner.CleanPresenter;
import com.pririvo.R;

import listener.ChildCheckListener;
import listener.GroupListener;
import listener.ItemListener;
import expandable.BaseChildViewHolder;
import expandable.BaseExpandableAdapter;
import expandable.ItemPosition;

import java.util.List;

public class CleanExpandableAdapter extends BaseExpandableAdapter<CleanGroupViewHolder, BaseChildViewHolder, AppCacheList>
        implements ChildCheckListener, GroupListener, ItemListener {
    private final Context context;
    private final CleanPresenter presenter;
    
    public CleanExpandableAdapter(Context context, CleanPresenter presenter) {
        super(presenter.getCaches());
        this.context = context;
        this.presenter = presenter;
    }
    
    /**
     * Sums the total of every group, expanded or not, and hands it to the presenter after each
     * check change.
     */
    private void updateTotalSize() {
        long totalSize = 0l;
        for (AppCacheList group : container.groups) {
            totalSize += group.getTotalSize();
        }
        presenter.setTotalSize(totalSize);
    }
    
    @Override
    public void onGroupClick(View view, int position, int groupPosition, int subItemPosition) {
      //点击多选子项,处理其展开的子项
        AppCacheList group = getGroup(groupPosition);
        // Clicks on sub-items of a non-expandable group do nothing.
        if (!group.isExpandable()) {
            return;
        }
    
        CacheItem item = group.getItem(subItemPosition);
        // The code returned by toggleItem is used as the number of rows to refresh, starting at
        // the clicked row.
        int code = group.toggleItem(item);
        group.updateCheckState();
        // position - subItemPosition - 1 is the group header's adapter position. For example,
        // child index 2 shown at row 7 has its header at row 4.
        notifyItemChanged(position - subItemPosition - 1);
        notifyItemRangeChanged(position, code);
        updateTotalSize();
    }
    
    @Override
    public void onChildCheckChanged(View checkbox, boolean checked, int position, int groupPosition, int subItemPosition) {
        AppCacheList group = getGroup(groupPosition);
        CacheItem subItem = group.getItem(subItemPosition);
        if (subItem instanceof AppCacheItem) {
            // position now points at the group's first child, so position - 1 is the header and
            // position + index reaches any sibling.
            position -= subItemPosition;
            AppCacheItem appCacheItem = (AppCacheItem) subItem;
            group.setItemChecked(subItem, checked);
            notifyItemChanged(position - 1);
            // A child nested under an AppGroup also changes its parent's combined state, so the
            // parent's row is recomputed and refreshed whenever that parent is found in this
            // group.
            AppGroup parent = appCacheItem.getParent();
            if (parent != null) {
                parent.updateCheckState();
                subItemPosition = group.indexOfItem(parent);
                // A negative index means the parent is not listed in this group, so no extra row
                // is refreshed.
                if (subItemPosition >= 0)
                    notifyItemChanged(position + subItemPosition);
            }
        } else {
            group.setItemChecked(subItem, checked);
            notifyItemChanged(position - subItemPosition - 1);
        }
        updateTotalSize();
    }
    
    @Override
    public void onGroupExpandChanged(int position, int groupPosition, int beforeExpandState) {
      //点击选择框
        AppCacheList group = getGroup(groupPosition);
        if (!group.isExpandable()) {
            return;
        }
    
        // If the state before the click was 1, every item is cleared; any other value checks every
        // item.
        if (beforeExpandState == 1) {
            group.setAllChecked(false);
        } else {
            group.setAllChecked(true);
        }
    
        // An expanded group refreshes the header and all its visible children, that is
        // getChildCount() + 1 rows; a collapsed group refreshes only the header.
        if (group.isExpanded()) {
            notifyItemRangeChanged(position, group.getChildCount() + 1);
            
        } else {
            notifyItemChanged(position);
        }
        updateTotalSize();
    }
    
    @Override
    public void onItemLongClick(AppCacheList group, CacheItem cacheItem) {
        if (group != null && cacheItem != null) {
            presenter.onItemChanged(group, cacheItem);
        }
    }
    
    @Override
    public BaseChildViewHolder createChildViewHolder(ViewGroup viewGroup, int layoutType) {
      //viewtype是3就是多选框,不然就是普通选择框
        if (layoutType == 3) {
            CleanMultiViewHolder multiViewHolder = new CleanMultiViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.clean_sub_item_multi, viewGroup, false));
            multiViewHolder.setListener(this);
            return multiViewHolder;
        }
    
        CleanChildViewHolder childViewHolder = new CleanChildViewHolder(
                LayoutInflater.from(context).inflate(R.layout.clean_sub_item, viewGroup, false));
        childViewHolder.setToggleListener(this);
        return childViewHolder;
    }
    
    /**
     * viewtype为1,2,3
     * 1是分组视图
     * 2是普通子项视图
     * 3是多选视图
     * @param position 条目的位置(第几个条目)
     * @return viewtype
     */
    @Override
    public int getItemViewType(int position) {
        // The ItemPosition is released on both return paths, only after its fields have been read.
        ItemPosition itemPosition = container.getPosition(position);
        if (itemPosition.type == 1) {
            itemPosition.release();
            return 1;
        }
    
        int groupPosition = itemPosition.groupIndex;
        int subItemPosition = itemPosition.childIndex;
        CacheItem subItem = getGroup(groupPosition).getItem(subItemPosition);
        int type = subItem.isGroup() ? 3 : 2;
        itemPosition.release();
        return type;
    }
    
    public void clearItems() {
        container.clear();
    }
    
    /**
     * 重新展开上一次展开的条目
     */
    public void expandSelectedGroups() {
        // Calls expandGroup for each group already flagged as expanded, so the shown rows match
        // that flag again.
        List<AppCacheList> groups = container.groups;
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).isExpanded()) {
                expandGroup(i);
            }
        }
    }
    
    public void refreshGroup(AppCacheList group) {
        // The result of indexOf is used directly as the header's adapter position.
        int position = container.indexOf(group);
        group.updateCheckState();
        notifyItemChanged(position);
    }
    
    public void bindChildViewHolder(BaseChildViewHolder holder, AppCacheList group, int position, int groupPosition, int subItemPosition) {
        CacheItem subItem = group.getItem(subItemPosition);
        // The holder type was set in onCreateViewHolder, so this cast matches the layout: 3 is
        // CleanMultiViewHolder, and anything else is CleanChildViewHolder.
        if (holder.getItemViewType() == 3) {
            CleanMultiViewHolder gui = (CleanMultiViewHolder) holder;
            gui.bindData(context, subItem, group);
        } else {
            CleanChildViewHolder childViewHolder = (CleanChildViewHolder) holder;
            childViewHolder.bindData(context, subItem, subItemPosition);
        }
    }
    
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemPosition itemPosition = container.getPosition(position);
        AppCacheList group = getGroup(itemPosition.groupIndex);
        int viewType = holder.getItemViewType();
        switch (viewType) {
            case 1: {
                CleanGroupViewHolder gui = (CleanGroupViewHolder) holder;
                // The group and child indexes are stored on the holder so its click handlers can
                // report them back to this adapter.
                gui.setGroupIndex(itemPosition.groupIndex);
                bindGroupViewHolder(gui, group, position, itemPosition.groupIndex);
                if (group.isExpanded()) {
                    gui.setArrowExpanded();
                } else {
                    gui.setArrowCollapsed();
                }
                break;
            }
            case 2:
            case 3: {
                BaseChildViewHolder gui = (BaseChildViewHolder) holder;
                gui.setGroupIndex(itemPosition.groupIndex);
                gui.setChildIndex(itemPosition.childIndex);
                this.bindChildViewHolder(gui, group, position, itemPosition.groupIndex, itemPosition.childIndex);
            }
        }
        // Released only after every field of itemPosition has been read.
        itemPosition.release();
    }
    
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 3 is sent straight to createChildViewHolder; every other type is left to the base
        // adapter.
        if (viewType == 3) {
            return this.createChildViewHolder(parent, viewType);
        }
        return super.onCreateViewHolder(parent, viewType);
    }
    
    public void bindGroupViewHolder(CleanGroupViewHolder holder, AppCacheList group, int position, int groupPosition) {
        holder.bindData(context, group);
    }
    
    @Override
    public CleanGroupViewHolder createGroupViewHolder(ViewGroup parent, int viewType) {
        CleanGroupViewHolder viewHolder = new CleanGroupViewHolder(
                LayoutInflater.from(context).inflate(R.layout.clean_group_item, parent, false));
        // Group headers are marked non-recyclable, so each header keeps its own holder.
        viewHolder.setIsRecyclable(false);
        viewHolder.setListener(this);
        return viewHolder;
    }
}
