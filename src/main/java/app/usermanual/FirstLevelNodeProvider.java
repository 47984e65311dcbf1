/*
 * Binds the expandable top-level rows (view type 1) and toggles them on click. The click passes
 * payload 110 to expandOrCollapse, and the payload bind then rotates the arrow over 200 ms; a full
 * bind sets the rotation directly. An expanded node shows the arrow at 0 degrees and a collapsed
 * one at 180.
 */
package app.usermanual;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pririvo.R;

import java.util.List;

public class FirstLevelNodeProvider extends BaseNodeProvider {

    // 展开/折叠时传递的 payload
    private static final int ExpandOrCollapseSubNodeMessage = 110;

    @Override
    public int getItemViewType() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_user_manual_node_first;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode item) {
        // A full bind sets the icon and the arrow rotation without animation. Animated rotation
        // happens only through the payload path.
        helper.setImageResource(R.id.iv, R.mipmap.ic_user_manual_arrow);
        animateArrow(helper, item, false);
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode item, List<?> payloads) {
        // Payloads other than Integer 110 are ignored, so unrelated partial updates leave the
        // arrow untouched.
        for (Object obj : payloads) {
            if (obj instanceof Integer && (int) obj == ExpandOrCollapseSubNodeMessage) {
                //在这里更新图标
                animateArrow(helper, item, true);
            }
        }
    }


    private void animateArrow(BaseViewHolder helper, BaseNode item, boolean shouldRotate) {
        // Items bound here must be ExpandableNode, and any other BaseNode on view type 1 throws
        // ClassCastException. The expanded state read here is the one after the toggle, so the
        // arrow animates toward the new state.
        ExpandableNode expandableNode = (ExpandableNode) item;
        ImageView imageView = helper.getView(R.id.iv);
        if (expandableNode.isExpanded()) {
            if (shouldRotate) {
                ViewCompat.animate(imageView)
                        .setDuration(200)
                        .setInterpolator(new DecelerateInterpolator())
                        .rotation(0f)
                        .start();
            } else {
                imageView.setRotation(0f);
            }
        } else {
            if (shouldRotate) {
                ViewCompat.animate(imageView)
                        .setDuration(200)
                        .setInterpolator(new DecelerateInterpolator())
                        .rotation(180f)
                        .start();
            } else {
                imageView.setRotation(180f);
            }
        }
    }

    @Override
    public void onClick(BaseViewHolder helper, View view, BaseNode data, int position) {
        // The trailing payload is what later arrives in the payload convert above, which animates
        // the arrow.
        getAdapter().expandOrCollapse(position, true, true, ExpandOrCollapseSubNodeMessage);
    }
}
