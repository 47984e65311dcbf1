/*
 * Adds a divider below each list row except the last. getItemOffsets reserves height pixels under
 * the row, and onDraw paints a filled rectangle there, spanning the list's width inside its
 * horizontal padding. Both methods find the last row through state.getItemCount(), so the space
 * and the painted line fall on the same rows.
 */
package app.widget;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pririvo.R;

/**
 * A thin line under every row of a vertical list but the last one.
 */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int height;

    public ListDividerDecoration(Activity activity) {
        paint.setColor(ContextCompat.getColor(activity, R.color.list_divider));
        // Half the screen density, rounded, and never under one pixel: density 3.0 gives
        // round(1.5) = 2, and 0.75 gives round(0.375) = 0, raised to 1.
        height = Math.max(1, Math.round(activity.getResources().getDisplayMetrics().density / 2));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A row being removed or not yet bound reports NO_POSITION and gets no space.
        if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
            outRect.set(0, 0, 0, height);
        } else {
            outRect.setEmpty();
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int last = state.getItemCount() - 1;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // With zero items, last is -1, so no row qualifies and nothing is drawn.
            if (position == RecyclerView.NO_POSITION || position >= last) {
                continue;
            }
            // Adding translationY keeps the line attached to its row while the row animates.
            int top = child.getBottom() + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + height, paint);
        }
    }
}
