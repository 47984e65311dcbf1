/*
 * Leaves a gap of 1 dp, rounded to whole pixels, under every row.
 */
package decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gap below each row of the large-file list.
 */
public class FileItemDecoration extends RecyclerView.ItemDecoration {
    private final int gap;

    public FileItemDecoration(Context context) {
        // For example, density 2.75 gives 3 px, and density 1.5 rounds to 2 px.
        gap = Math.round(context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, gap);
    }
}
