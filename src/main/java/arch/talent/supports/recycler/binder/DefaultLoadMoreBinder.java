/*
 * Builds the load-more footer for a RecyclerAdapter in code instead of from one layout.
 * createLoadMoreView stacks three children in a FrameLayout 60 dp high: the inflated loading
 * layout, a centered error text and a centered completed text. The three id getters return the ids
 * the binder works with. Only the error and completed ids are assigned here; the loading id is not
 * set in this method.
 */
package arch.talent.supports.recycler.binder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import arch.talent.supports.R;
import arch.talent.supports.recycler.adapter.RecyclerAdapter;

public class DefaultLoadMoreBinder<D> extends LoadMoreBinder<D> {
    @Override
    protected View createLoadMoreView(RecyclerAdapter<?> adapter, ViewGroup parent) {
        Context context = parent.getContext();
        // Uses the system display metrics, not the context's; at density 2.0, 60 dp gives 120 px,
        // with the fraction cut off by the cast.
        int dp60 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, Resources.getSystem().getDisplayMetrics());

        FrameLayout rootView = new FrameLayout(context);
        rootView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp60));

        // Inflated against the parent without attaching, so it can be added to the FrameLayout
        // instead.
        View loadingView = LayoutInflater.from(context).inflate(R.layout.arch_supports_loading_state_layout, parent, false);
        rootView.addView(loadingView);

        TextView errorView = new TextView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        errorView.setLayoutParams(layoutParams);
        errorView.setText(R.string.loading_error_tips);
        // setTextSize with no unit means scaled pixels.
        errorView.setTextSize(14);
        errorView.setTextColor(Color.parseColor("#333333"));
        errorView.setId(R.Id.id_state_error);
        // Children overlap in the same frame in the order added, so later views draw above earlier
        // ones.
        rootView.addView(errorView);

        TextView completedView = new TextView(context);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams2.gravity = Gravity.CENTER;
        completedView.setLayoutParams(layoutParams2);
        completedView.setText(R.string.loading_completed_tips);
        completedView.setTextSize(14);
        completedView.setTextColor(Color.parseColor("#333333"));
        completedView.setId(R.Id.id_state_completed);
        rootView.addView(completedView);
        return rootView;
    }

    @Override
    protected int getCompletedViewId() {
        return R.Id.id_state_completed;
    }

    @Override
    protected int getErrorViewId() {
        return R.Id.id_state_error;
    }

    @Override
    protected int getLoadingViewId() {
        return R.Id.id_state_loading;
    }
}
