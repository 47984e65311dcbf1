package util;

import com.ixvoro.filemaster.model.DocumentStack;

/**
 * Browsing data shared by the screens of one process: the current document stack.
 */
public class DataStore {
    private final DocumentStack currentStack = new DocumentStack();

    public DocumentStack getCurrentStack() {
        return currentStack;
    }
}
