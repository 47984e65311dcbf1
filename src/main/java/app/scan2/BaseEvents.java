package app.scan2;

import app.residual.ResidualBean;

/**
 * The events ResidualScanTask sends; ScanEvents carries them for the whole junk scan.
 */
public interface BaseEvents {
    void onScanError(int code, Throwable error);

    void onResidualItem(ResidualBean bean);

    void onScanCancel();
}
