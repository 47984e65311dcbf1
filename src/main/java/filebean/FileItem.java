package filebean;

import scandata.ScanResult;

/**
 * A row of the large-file list: the scan result and whether it is picked for cleaning.
 */
public class FileItem {
    private ScanResult result;
    private boolean selected;

    public ScanResult getResult() {
        return result;
    }

    public void setResult(ScanResult result) {
        this.result = result;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
