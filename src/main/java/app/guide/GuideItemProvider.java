/*
 * Binds GuideItemNode entries to the function_guide_item layout under view type 2, setting the
 * description text and loading the icon into the image view with Glide.
 */
package app.guide;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pririvo.R;

public class GuideItemProvider extends BaseNodeProvider {

    private Context context;

    public GuideItemProvider(Context context) {
        this.context = context;
    }

    @Override
    public int getItemViewType() {
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.function_guide_item;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, BaseNode data) {

        // The cast relies on the adapter sending only item nodes to view type 2; a null node
        // leaves the views as they were.
        GuideItemNode itemNode = (GuideItemNode) data;
        if (itemNode != null) {

            helper.setText(R.id.tv_function_des, itemNode.getDescription());

            ImageView imageView = helper.getView(R.id.img_guide_item);

            // Glide.with ties the load to the context given at construction; the resource id is
            // loaded as a drawable instead of being set directly on the view.
            Glide.with(context).asDrawable().load(itemNode.getIconRes()).into(imageView);

        }
    }

}
