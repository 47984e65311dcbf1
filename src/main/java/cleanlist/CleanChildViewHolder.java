/*
 * Row holder for a single-check child item. bindData shows the item's name, formatted size and
 * icon, and sets the checkbox from the item's check state. A click anywhere on the row toggles
 * that checkbox and reports the new state, with the adapter, group and child positions, to the
 * ChildCheckListener.
 */
package cleanlist;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import app.cache.CacheItem;
import com.pririvo.R;

import listener.ChildCheckListener;
import expandable.BaseChildViewHolder;

public class CleanChildViewHolder extends BaseChildViewHolder implements View.OnClickListener {
    private CheckBox checkBox;
    private TextView nameView;
    private ImageView iconView;
    private TextView sizeView;
    private Checkable checkable;
    private ChildCheckListener toggleListener;
    
    public CleanChildViewHolder(View itemView) {
        super(itemView);
        
        checkBox = itemView.findViewById(R.id.checkbox);
        nameView = itemView.findViewById(R.id.name);
        iconView = itemView.findViewById(R.id.icon);
        sizeView = itemView.findViewById(R.id.sizeDisplay);
        itemView.setOnClickListener(this);
    }
    
    public Checkable getCheckable() {
        return checkBox;
    }
    
    public void bindData(Context context, CacheItem item, int childIndex) {
        checkable = getCheckable();
        // Only check state 1 counts as checked; any other value shows an unchecked box.
        boolean checked = item.getCheckState() == 1;
        checkable.setChecked(checked);
        // handle item meta data
        nameView.setText(item.name());
        SizeFormatter.FormattedSize size = SizeFormatter.formatSize(item.getSize());
        sizeView.setText(size.value + size.unit);
        iconView.setImageDrawable(item.getIcon());
    }
    
    public void setToggleListener(ChildCheckListener listener) {
        this.toggleListener = listener;
    }
    
    @Override
    public void onClick(View v) {
        // Clicks that arrive before the first bindData are ignored, because checkable is assigned
        // only there.
        if (checkable == null) {
            return;
        }
        // The box is toggled before the listener is called, so the isChecked value passed on is
        // already the new state.
        checkable.toggle();
        if (toggleListener != null) {
            toggleListener.onChildCheckChanged(v, checkable.isChecked(), getAdapterPosition(), getGroupIndex(), getChildIndex());
        }
    }
}
