/*
 * Binds GuideHeaderNode items to the function_guide_header layout under view type 0, filling the
 * title and description text views.
 */
package app.guide;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pririvo.R;

public class GuideHeaderProvider extends BaseNodeProvider {
    @Override
    public int getItemViewType() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.function_guide_header;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, BaseNode data) {

        // The cast relies on the adapter sending only header nodes to view type 0; a null node
        // leaves the views as they were.
        GuideHeaderNode headerNode = (GuideHeaderNode) data;

        if (headerNode != null) {

            helper.setText(R.id.tv_function_title, headerNode.getTitle());

            helper.setText(R.id.tv_function_des, headerNode.getDescription());

        }

    }
}
