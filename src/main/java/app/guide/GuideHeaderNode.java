/*
 * Leaf node for the node-based adapter that carries a header title and description; getChildNode
 * returns null, so it has no children to expand.
 */
package app.guide;

import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

public class GuideHeaderNode extends BaseNode {

    private String title;

    private String description;

    public GuideHeaderNode(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public List<BaseNode> getChildNode() {
        return null;
    }

}
