package arch.talent.supports.recycler.binder;

import android.view.View;
import android.view.ViewGroup;

import arch.talent.supports.recycler.adapter.RecyclerAdapter;

/**
 * The load-more footer of a list: one view holding a loading, an error and a completed view, of
 * which only the one for the current state is shown.
 */
public abstract class LoadMoreBinder<D> {
    public static final int STATE_LOADING = 0;
    public static final int STATE_ERROR = 1;
    public static final int STATE_COMPLETED = 2;

    private View loadMoreView;
    private int state = STATE_LOADING;

    protected abstract View createLoadMoreView(RecyclerAdapter<?> adapter, ViewGroup parent);

    protected abstract int getCompletedViewId();

    protected abstract int getErrorViewId();

    protected abstract int getLoadingViewId();

    /**
     * Creates the footer on first use and shows the current state in it.
     */
    public View getLoadMoreView(RecyclerAdapter<?> adapter, ViewGroup parent) {
        if (loadMoreView == null) {
            loadMoreView = createLoadMoreView(adapter, parent);
        }
        applyState();
        return loadMoreView;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        applyState();
    }

    private void applyState() {
        if (loadMoreView == null) {
            return;
        }
        show(getLoadingViewId(), state == STATE_LOADING);
        show(getErrorViewId(), state == STATE_ERROR);
        show(getCompletedViewId(), state == STATE_COMPLETED);
    }

    private void show(int id, boolean visible) {
        View view = loadMoreView.findViewById(id);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
