/*
 * Child row for an item that groups further entries. bindData keeps the item and its AppCacheList,
 * shows the name, icon and formatted size, and draws a multi-level check box from the item's
 * state. A click on the row reports its layout, group and child positions to the ItemListener. A
 * long press on the inner layout passes the bound group and item instead.
 */
package cleanlist;

import android.content.Context;
import android.graphics.drawable.LevelListDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cache.AppCacheList;
import app.cache.CacheItem;
import com.pririvo.R;

import listener.ItemListener;
import expandable.BaseChildViewHolder;

public class CleanMultiViewHolder extends BaseChildViewHolder implements View.OnClickListener, View.OnLongClickListener {
    private TextView checkView;
    private TextView nameView;
    private ImageView iconView;
    private RelativeLayout layout;
    private ItemListener listener;
    /**
     * Kept from the last bindData so a long press reports what this row currently shows.
     */
    private AppCacheList group;
    private CacheItem item;
    
    public CleanMultiViewHolder(View itemView) {
        super(itemView);
        iconView = itemView.findViewById(R.id.icon);
        nameView = itemView.findViewById(R.id.name);
        layout = itemView.findViewById(R.id.clean_sub_item_layout);
        checkView = itemView.findViewById(R.id.checkbox);
        // The long press is attached to the inner layout, while plain clicks are attached to the
        // whole row.
        layout.setOnLongClickListener(this);
        itemView.setOnClickListener(this);
    }
    
    public void bindData(Context context, CacheItem subItem, AppCacheList group) {
        this.group = group;
        this.item = subItem;
        LevelListDrawable drawable = (LevelListDrawable) context.getResources().getDrawable(R.drawable.checkbox_multi_drawable);
        // The item's check state is used directly as the drawable level.
        drawable.setLevel(subItem.getCheckState());
        checkView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
        // handle item meta data
        nameView.setText(subItem.name());
        SizeFormatter.FormattedSize size = SizeFormatter.formatSize(subItem.getSize());
        checkView.setText(size.value + size.unit);
        iconView.setImageDrawable(subItem.getIcon());
    }
    
    public void setListener(ItemListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onGroupClick(itemView, getLayoutPosition(), getGroupIndex(), getChildIndex());
        }
    }
    
    @Override
    public boolean onLongClick(View view) {
        if (listener != null) {
            listener.onItemLongClick(this.group, this.item);
            // Returning true consumes the long press only when a listener has taken it.
            return true;
        }
        return false;
    }
}
