package app.usermanual;

import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

/**
 * A row under a manual section: one guide, opened by its id.
 */
public class SecondLevelNode extends BaseNode {
    private final int guideId;

    private final String title;

    public SecondLevelNode(int guideId, String title) {
        this.guideId = guideId;
        this.title = title;
    }

    public int getGuideId() {
        return guideId;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public List<BaseNode> getChildNode() {
        return null;
    }
}
