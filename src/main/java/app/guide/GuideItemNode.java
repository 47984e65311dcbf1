/*
 * Leaf node holding a drawable resource id and a description for one guide entry; getChildNode
 * returns null, and GuideItemProvider later loads the icon id.
 */
package app.guide;

import androidx.annotation.DrawableRes;

import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

public class GuideItemNode extends BaseNode {
    private String description;
    @DrawableRes
    private int iconRes;

    public GuideItemNode(@DrawableRes int iconRes, String description) {
        this.iconRes = iconRes;
        this.description = description;
    }

    @DrawableRes
    public int getIconRes() {
        return iconRes;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public List<BaseNode> getChildNode() {
        return null;
    }

}
