/*
 * Child row holder that only stores which group, and which child within that group, it currently
 * shows; both indexes stay 0 until set, and unlike the group holder it takes no taps.
 */
package expandable;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseChildViewHolder extends RecyclerView.ViewHolder {
    private int groupIndex;
    private int childIndex;

    public BaseChildViewHolder(View itemView) {
        super(itemView);
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public int getChildIndex() {
        return childIndex;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    public void setChildIndex(int childIndex) {
        this.childIndex = childIndex;
    }
}
