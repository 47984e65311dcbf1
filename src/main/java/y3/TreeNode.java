package y3;

/**
 * A row of the clean list that knows the node holding it.
 */
public interface TreeNode {
    void setParent(Parent parent);
}
