/*
 * Expandable group node holding a title and the child list passed in; getChildNode returns that
 * same list, so the adapter shows it under the group when expanded.
 */
package app.guide;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

public class GuideTitleNode extends BaseExpandNode {

    private List<BaseNode> children;

    private String title;

    public GuideTitleNode(List<BaseNode> children, String title) {
        this.children = children;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Nullable
    @Override
    public List<BaseNode> getChildNode() {
        return children;
    }

}
