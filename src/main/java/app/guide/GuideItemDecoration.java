/*
 * Adds bottom space under the last item of a RecyclerView and draws nothing beyond the default.
 */
package app.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amber.lib.tools.ToolUtils;

public class GuideItemDecoration extends RecyclerView.ItemDecoration {

    private Context context;

    public GuideItemDecoration(Context context) {
        this.context = context;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        // Only the view whose adapter position equals the item count minus one gets a 47 dp bottom
        // offset, converted to pixels with the stored context; other views leave outRect
        // untouched.
        if (parent.getChildAdapterPosition(view) == (state.getItemCount() - 1)) {
            outRect.bottom = ToolUtils.dpToPx(context, 47.0F);
        }

    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }

}
