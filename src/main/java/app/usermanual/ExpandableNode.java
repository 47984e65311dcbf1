/*
 * A tree node for the manual list that holds a title and the child list it was given, not a copy.
 * It starts collapsed, so its children appear only after it is expanded.
 */
package app.usermanual;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

public class ExpandableNode extends BaseExpandNode {
    private List<BaseNode> children;

    private String title;

    public ExpandableNode(List<BaseNode> children, String title) {
        this.children = children;
        this.title = title;
        setExpanded(false);
    }

    @Override
    public List<BaseNode> getChildNode() {
        return children;
    }
}
