/*
 * A named group node of the expandable list that owns its items and remembers whether it is
 * expanded; add links each item back to this container.
 */
package y3;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of the expandable list. Adding an item makes this container its parent.
 */
public class ItemContainer<T extends TreeNode> implements Parent {
    public String name;
    protected List<T> items = new ArrayList<>();
    private boolean expanded;

    public ItemContainer(String name) {
        this.name = name;
    }

    public void add(T item) {
        items.add(item);
        item.setParent(this);
    }

    @Override
    public int getChildCount() {
        return items.size();
    }

    @Override
    public boolean isParent() {
        return true;
    }

    public boolean isExpandable() {
        // An empty group counts as not expandable, whatever its expanded flag says.
        return !items.isEmpty();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public T getItem(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0 to getChildCount() minus one.
        return items.get(index);
    }
}
