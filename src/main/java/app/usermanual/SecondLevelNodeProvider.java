/*
 * Binds the leaf rows (view type 2) with their title. On click, it opens
 * FunctionGuideDetailActivity with the node's guide id and title, using the context given to the
 * constructor.
 */
package app.usermanual;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pririvo.R;
import com.pririvo.mvp.ui.activity.usermanual.functionguide.FunctionGuideDetailActivity;

public class SecondLevelNodeProvider extends BaseNodeProvider {

    private Context context;

    public SecondLevelNodeProvider(Context context) {
        this.context = context;
    }

    @Override
    public int getItemViewType() {
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_user_manual_node_second;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode item) {
        // An item on this view type that is not a SecondLevelNode throws ClassCastException here.
        SecondLevelNode second1LevelNode = (SecondLevelNode) item;
        helper.setText(R.id.title, second1LevelNode.getTitle());
    }


    @Override
    public void onClick(BaseViewHolder helper, View view, BaseNode data, int position) {
        super.onClick(helper, view, data, position);
        SecondLevelNode second1LevelNode;
        // The cast passes null through, so a null item skips the launch instead of failing.
        if ((second1LevelNode = (SecondLevelNode) data) != null) {
            FunctionGuideDetailActivity.start(context, second1LevelNode.getGuideId(), second1LevelNode.getTitle());
        }
    }
}
