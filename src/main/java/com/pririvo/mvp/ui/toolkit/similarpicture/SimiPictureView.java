/*
 * Callbacks the presenter uses to drive the screen: scan results, selection totals, list refresh,
 * the start of deletion and the permission dialog state.
 */
package com.pririvo.mvp.ui.toolkit.similarpicture;

import java.util.List;
import java.util.Set;

import photos.SimilarPhotoGroup;

interface SimiPictureView {
    void onScanResult(List<SimilarPhotoGroup> groups);

    void onSelectionUpdated(long selectedBytes, long selectedCount);

    void onDataChanged();

    void onCleanStart(Set<String> sets, long selectedBytes);

    void setPermissionDialogShowing(boolean permisDialogShowing);
}
