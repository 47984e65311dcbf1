package com.ixvoro.filemaster.model;

import java.util.LinkedList;

/**
 * The folders opened from a root, the current one first; root is the root they were opened from.
 */
public class DocumentStack extends LinkedList<DocumentInfo> {
    public RootInfo root;
}
