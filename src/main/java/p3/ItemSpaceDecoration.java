/*
 * Adds a fixed bottom offset to each child of a RecyclerView, converted to pixels once from 8 dp
 * and the display metrics.
 */
package p3;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.sysinfo.DisplayUtils;

/**
 * Leaves an 8 dp gap below every row of a vertical list.
 */
public class ItemSpaceDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public ItemSpaceDecoration(Context context) {
        space = DisplayUtils.dpToPx(8, context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Only the bottom is set, so the last row also gets the gap and the first row gets none
        // above it.
        outRect.set(0, 0, 0, space);
    }
}
