/*
 * Flattens a list of groups into RecyclerView rows, one row per group followed by its children
 * while expanded. GroupContainer turns flat positions into group/child indexes, and group indexes
 * into flat positions, by walking the groups on every call, so counts always follow the current
 * expanded flags. Expanding and collapsing flip a group's flag and then notify exactly the row
 * range its children take. Group holders get a back-reference to this adapter so a tap reaches
 * toggleGroup; subclasses create both kinds of holder.
 */
package expandable;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import y3.ItemContainer;

/**
 * RecyclerView adapter over a list of groups: each group is one row, followed by its children
 * while it is expanded.
 */
public abstract class BaseExpandableAdapter<GVH extends BaseGroupViewHolder, CVH extends BaseChildViewHolder, G extends ItemContainer<?>>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final GroupContainer<G> container;

    public BaseExpandableAdapter(List<G> groups) {
        // The container copies the list, so later changes to the caller's list are not shown.
        container = new GroupContainer<>(groups);
    }

    public G getGroup(int groupIndex) {
        return container.groups.get(groupIndex);
    }

    public void expandGroup(int groupIndex) {
        G group = getGroup(groupIndex);
        // The flag is set before notifying so getItemCount already counts the new children.
        // Example: A collapsed, B expanded with 3 children, C: expanding C inserts at
        // positionOf(2)+1 = 6.
        group.setExpanded(true);
        notifyItemRangeInserted(container.positionOf(groupIndex) + 1, group.getChildCount());
    }

    public void collapseGroup(int groupIndex) {
        G group = getGroup(groupIndex);
        // Cleared before notifying so the removed range matches the row count the view now sees.
        group.setExpanded(false);
        notifyItemRangeRemoved(container.positionOf(groupIndex) + 1, group.getChildCount());
    }

    void toggleGroup(int groupIndex) {
        // Out-of-range indexes and groups that are not expandable are ignored.
        if (groupIndex < 0 || groupIndex >= container.groups.size() || !getGroup(groupIndex).isExpandable()) {
            return;
        }
        if (getGroup(groupIndex).isExpanded()) {
            collapseGroup(groupIndex);
        } else {
            expandGroup(groupIndex);
        }
        // Rebinds the group row itself so it can show its new expanded state.
        notifyItemChanged(container.positionOf(groupIndex));
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (G group : container.groups) {
            count += 1 + (group.isExpanded() ? group.getChildCount() : 0);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        ItemPosition itemPosition = container.getPosition(position);
        int type = itemPosition.type;
        // The type is read before release because the pooled object may be handed out again.
        itemPosition.release();
        return type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ItemPosition.GROUP) {
            GVH holder = createGroupViewHolder(parent, viewType);
            // Only group holders get the adapter; child holders have no field for it.
            holder.adapter = this;
            return holder;
        }
        return createChildViewHolder(parent, viewType);
    }

    public abstract GVH createGroupViewHolder(ViewGroup parent, int viewType);

    public abstract CVH createChildViewHolder(ViewGroup parent, int viewType);

    /**
     * The groups and the mapping between flat positions and group/child indexes.
     */
    public static final class GroupContainer<G extends ItemContainer<?>> {
        public final List<G> groups;

        GroupContainer(List<G> groups) {
            this.groups = new ArrayList<>(groups);
        }

        public ItemPosition getPosition(int position) {
            int row = 0;
            for (int i = 0; i < groups.size(); i++) {
                G group = groups.get(i);
                // Example: A collapsed, B expanded with 2 children: 0 is group 0, 1 is group 1, 2
                // and 3 are children 0 and 1 of group 1, and 4 throws.
                if (row == position) {
                    // The caller owns the returned object and should release it.
                    return ItemPosition.obtain(ItemPosition.GROUP, i, -1);
                }
                row++;
                if (group.isExpanded()) {
                    int children = group.getChildCount();
                    if (position < row + children) {
                        return ItemPosition.obtain(ItemPosition.CHILD, i, position - row);
                    }
                    row += children;
                }
            }
            throw new IndexOutOfBoundsException("position " + position + " of " + row);
        }

        int positionOf(int groupIndex) {
            int row = 0;
            for (int i = 0; i < groupIndex; i++) {
                row += 1 + (groups.get(i).isExpanded() ? groups.get(i).getChildCount() : 0);
            }
            return row;
        }

        public int indexOf(G group) {
            int index = groups.indexOf(group);
            // Gives the flat row of the group, or -1 when it is not in the list.
            return index < 0 ? -1 : positionOf(index);
        }

        /**
         * Drops the groups from the list shown; the groups keep their items.
         */
        public void clear() {
            // No adapter notification is sent here.
            groups.clear();
        }
    }
}
