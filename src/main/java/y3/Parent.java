package y3;

/**
 * A node that holds children in the clean list (a category list or an app group).
 */
public interface Parent {
    int getChildCount();

    boolean isParent();
}
