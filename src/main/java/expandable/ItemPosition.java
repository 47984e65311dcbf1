package expandable;

import java.util.ArrayDeque;

/**
 * Where a flat adapter position falls: a group row (type 1) or a child row (type 2). Instances
 * are pooled; release() hands one back.
 */
public final class ItemPosition {
    public static final int GROUP = 1;
    public static final int CHILD = 2;
    private static final ArrayDeque<ItemPosition> POOL = new ArrayDeque<>();

    public int type;
    public int groupIndex;
    public int childIndex;

    private ItemPosition() {
    }

    static ItemPosition obtain(int type, int groupIndex, int childIndex) {
        ItemPosition position;
        synchronized (POOL) {
            position = POOL.poll();
        }
        if (position == null) {
            position = new ItemPosition();
        }
        position.type = type;
        position.groupIndex = groupIndex;
        position.childIndex = childIndex;
        return position;
    }

    public void release() {
        synchronized (POOL) {
            if (POOL.size() < 10) {
                POOL.push(this);
            }
        }
    }
}
