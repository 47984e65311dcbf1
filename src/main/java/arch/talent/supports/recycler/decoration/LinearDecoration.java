/*
 * Reserves a gap before each item of a linear RecyclerView and paints it. Position 0 gets the
 * header size and colour, and every other position gets the regular ones. getItemOffsets and
 * onDraw both take the width from gapBefore, so the painted rectangle matches the space reserved.
 * The Builder collects orientation, size, colours and header, and build copies them into the
 * decoration. Any setting that is not made stays 0, which means no gap or a fully transparent
 * colour. Vertical lists put the gap above each child, and any other orientation value puts it to
 * the child's left.
 */
package arch.talent.supports.recycler.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps of a linear list: size pixels of color between items, and a header gap of its own color
 * before the first item.
 */
public class LinearDecoration extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final int size;
    private final Paint paint = new Paint();
    private final Paint headerPaint = new Paint();
    private final int headerSize;

    private LinearDecoration(Builder builder) {
        orientation = builder.orientation;
        size = builder.size;
        paint.setColor(builder.color);
        headerPaint.setColor(builder.headerColor);
        headerSize = builder.headerSize;
    }

    /**
     * The first item's gap is the header gap. For example, with size(8) and header(c, 24),
     * position 0 gets 24 px and positions 1, 2 and so on get 8 px each. No gap is added after the
     * last item.
     */
    private int gapBefore(int position) {
        return position == 0 ? headerSize : size;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view that is being removed or is not yet bound has no adapter position, so it gets no
        // offset at all.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Only top or left is set, so the gap always sits before the item in the scroll direction.
        // Any value other than VERTICAL is treated as horizontal.
        if (orientation == RecyclerView.VERTICAL) {
            outRect.top = gapBefore(position);
        } else {
            outRect.left = gapBefore(position);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            Paint gapPaint = position == 0 ? headerPaint : paint;
            // A colour with alpha 0 draws nothing, so its rectangle is skipped. This includes the
            // default 0 when color() or header() was never called.
            if (gapPaint.getAlpha() == 0) {
                continue;
            }
            int gap = gapBefore(position);
            if (orientation == RecyclerView.VERTICAL) {
                // The rectangle spans the child's width, from top minus gap down to top, which is
                // the space getItemOffsets reserved above it.
                c.drawRect(child.getLeft(), child.getTop() - gap, child.getRight(), child.getTop(), gapPaint);
            } else {
                c.drawRect(child.getLeft() - gap, child.getTop(), child.getLeft(), child.getBottom(), gapPaint);
            }
        }
    }

    /**
     * Orientation is fixed when the Builder is created. The other setters can be called in any
     * order, and a later call overwrites an earlier one.
     */
    public static class Builder {
        private final int orientation;
        private int size;
        private int color;
        private int headerColor;
        private int headerSize;

        /**
         * @param orientation RecyclerView.VERTICAL (1) or RecyclerView.HORIZONTAL (0)
         */
        public Builder(int orientation) {
            this.orientation = orientation;
        }

        public Builder size(int size) {
            this.size = size;
            return this;
        }

        public Builder color(int color) {
            this.color = color;
            return this;
        }

        public Builder header(int color, int size) {
            this.headerColor = color;
            this.headerSize = size;
            return this;
        }

        public LinearDecoration build() {
            return new LinearDecoration(this);
        }
    }
}
