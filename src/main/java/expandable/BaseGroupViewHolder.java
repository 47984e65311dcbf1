/*
 * Group row holder that sends every tap on its whole row to the adapter's toggleGroup with the
 * stored group index.
 */
package expandable;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Group row. A click on the row expands or collapses its group.
 */
public class BaseGroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private int groupIndex;
    BaseExpandableAdapter<?, ?, ?> adapter;

    public BaseGroupViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Null for a holder not made by BaseExpandableAdapter.onCreateViewHolder; its taps then do
        // nothing.
        if (adapter != null) {
            adapter.toggleGroup(groupIndex);
        }
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }
}
