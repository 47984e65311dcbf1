/*
 * Binds GuideTitleNode groups to the function_guide_title layout under view type 1, setting only
 * the title; the header, title and item providers use view types 0, 1 and 2.
 */
package app.guide;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pririvo.R;

public class GuideTitleProvider extends BaseNodeProvider {
    @Override
    public int getItemViewType() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.function_guide_title;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, BaseNode data) {

        // A null node leaves the title view as it was.
        GuideTitleNode titleNode = (GuideTitleNode) data;
        if (titleNode != null) {

            helper.setText(R.id.tv_function_title, titleNode.getTitle());

        }

    }
}
