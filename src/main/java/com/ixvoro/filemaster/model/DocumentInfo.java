package com.ixvoro.filemaster.model;

/**
 * One document or folder of a browsing stack.
 */
public class DocumentInfo {
    public String documentId;
    public String displayName;
    public String path;
}
