/*
 * Holds the fixed facts of one scanned picture (its path, size, dimensions and hash), plus two
 * flags that callers set: best and selected.
 */
package photos;

/**
 * One picture of a similar-photo group. The best one of a group is the one kept.
 */
public class SimilarPhoto {
    private final String path;
    private final long size;
    private final int width;
    private final int height;
    private final long hash;
    /**
     * Nothing here links best and selected; callers set each one separately.
     */
    private boolean best;
    private boolean selected;

    /**
     * Width and height are stored as given, with no check for zero or negative values.
     */
    public SimilarPhoto(String path, long size, int width, int height, long hash) {
        this.path = path;
        this.size = size;
        this.width = width;
        this.height = height;
        this.hash = hash;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public long getHash() {
        return hash;
    }

    public boolean isBest() {
        return best;
    }

    public void setBest(boolean best) {
        this.best = best;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
