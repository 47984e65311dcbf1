package arch.talent.supports.recycler.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base adapter of the recycler library; a load-more binder adds its footer to one.
 */
public abstract class RecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
}
