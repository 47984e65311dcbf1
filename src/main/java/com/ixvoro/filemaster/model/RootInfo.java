package com.ixvoro.filemaster.model;

import com.ixvoro.filemaster.BaseHomeActivity;

/**
 * A place documents are browsed from (storage, media, the cast queue).
 */
public class RootInfo {
    public static final String ROOT_ID_CAST = "cast";

    public String rootId;
    public String title;

    public static boolean isCastRoot(RootInfo root) {
        return root != null && ROOT_ID_CAST.equals(root.rootId);
    }

    /**
     * Shows the cast queue: the stack starts again from the cast root, which the home opens.
     */
    public static void openQueue(BaseHomeActivity activity, DocumentStack stack, RootInfo root) {
        if (!isCastRoot(root)) {
            return;
        }
        stack.clear();
        stack.root = root;
        activity.openRoot(root, true);
    }
}
