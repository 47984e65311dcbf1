/*
 * Drives the scan. It checks storage permission, requesting it through a dialog when allowed, then
 * gets a ScanTask from ScanLauncher and attaches a controller that collects found groups and
 * totals the photos already selected. The result goes to the view, along with those totals. It
 * also recounts the selection when the keep-best switch changes, and shows the delete
 * confirmation, whose confirm collects paths and calls view.onCleanStart. The groups list and the
 * byte and file totals are shared by the scan callbacks, applySelection and confirmDelete.
 */
package com.pririvo.mvp.ui.toolkit.similarpicture;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.pririvo.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.analytics.StatEvents;
import app.dialog.PermissionHelper;
import app.init.AppInitializer;
import app.scan2.ResultCallback;
import app.scan2.ScanLauncher;
import app.scan2.ScanTask;
import app.scan2.TaskController;
import core.PermissionCallback;
import com.pririvo.mvp.ui.dialog.ConfirmDialog;
import com.pririvo.mvp.ui.dialog.ConfirmDialogListener;
import photos.SimilarPhotoGroup;
import photos.SimilarPhoto;

public class SimiPicturePresenter implements Runnable {
    private Activity activity;
    private SimiPictureView view;
    private ScanTask scanTask;
    private long totalFiles;
    private long totalBytes;
    private String from;
    /**
     * Filled in place by onGroupFound and handed by reference to the view, which then shares it
     * with the adapter.
     */
    private List<SimilarPhotoGroup> groups = new ArrayList<>();

    public SimiPicturePresenter(Activity activity, SimiPictureView view, String from) {
        this.activity = activity;
        this.view = view;
        this.from = from;
    }

    /**
     * There are three outcomes: with permission it scans at once; without permission it requests
     * it if allowed; otherwise it finishes the activity.
     */
    public void ensurePermissionAndScan(boolean showPermissionDialog) {

        if (PermissionHelper.hasStoragePermission(activity)) {
            run();
        } else if (showPermissionDialog) {
            PermissionHelper.requestStoragePermission(activity, R.string.storage_permission_tip_des, null, new PermissionCallback() {
                @Override
                public void onGranted(int requestCode, @NonNull List<String> perms, boolean isAllGranted) {
                    run();
                    StatEvents.sendEventWithParam(activity, "fileaccess_popup", "access", String.valueOf(true));
                }

                @Override
                public void onDenied(int requestCode, @NonNull List<String> perms, @NonNull List<String> deniedPerms) {
                    StatEvents.sendEventWithParam(activity, "fileaccess_popup", "access", String.valueOf(false));
                }

                @Override
                public void onComplete(int requestCode) {
                    view.setPermissionDialogShowing(false);
                    // When the request completes with any request code other than 1, the activity
                    // is finished.
                    if (requestCode != 1) {
                        activity.finish();
                    }
                }
            });
            // Set after the request is started, so the activity saves the flag if it is recreated
            // while the dialog is up.
            view.setPermissionDialogShowing(true);
        } else {
            activity.finish();
        }

    }

    /**
     * Does nothing until ScanLauncher has delivered a task.
     */
    public void cancelScan() {
        if (scanTask != null) {
            scanTask.cancel();
            scanTask.cancelSimilarPhotoScan();
            scanTask.clearResults();
            scanTask.clearContext();
        }

    }

    @Override
    public void run() {
        // Launched with the application context rather than the activity.
        ScanLauncher.launch(AppInitializer.getAppContext(), new ResultCallback() {
            @Override
            public void onSuccess(ScanTask task) {
                scanTask = task;
                if (scanTask == null)
                    return;
                // If the screen closed while the task was being prepared, the task is cancelled
                // and cleared instead of started.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    cancelScan();
                    return;
                }
                // The timeout of 18000 ms is set on the task before the scan begins.
                scanTask.setTimeoutMs(18000);
                startScan();
            }

            @Override
            public void onError(String errorCode) {
                // An empty result ends the scanning animation and shows the empty layout.
                view.onScanResult(groups);
            }
        });
    }

    private void startScan() {
        // The controller is attached before startSimilarPhotoScan, so no found group can be
        // missed.
        scanTask.setController(new TaskController() {
            @Override
            public void onScanFinished() {
                if (view != null) {
                    // Reverses the discovery order in place. The view receives this same list
                    // object.
                    Collections.reverse(groups);
                    view.onScanResult(groups);
                    // The totals arrive after onScanResult, so they reflect every group counted by
                    // onGroupFound.
                    view.onSelectionUpdated(totalBytes, totalFiles);
                }
            }

            @Override
            public void setTimeout(int time) {

            }

            @Override
            public void onGroupFound(SimilarPhotoGroup group) {
                // Counts only photos the scan marked as selected. For example, a group of three
                // with 1 MB and 2 MB photos selected adds 2 files and 3 MB.
                if (group != null) {
                    groups.add(group);
                    List<SimilarPhoto> photos = group.getPhotos();
                    if (photos != null && photos.size() > 0) {
                        for (SimilarPhoto photo : photos) {
                            if (photo.isSelected()) {
                                totalFiles++;
                                totalBytes += photo.getSize();
                            }
                        }
                    }
                }
            }
        });
        scanTask.startSimilarPhotoScan();

    }

    /**
     * When selectBest is true, every non-best photo is selected and best photos keep their current
     * flag; when it is false, every photo is cleared. The totals are then recounted. For example,
     * an unselected 4 MB best photo and two 1 MB others give 2 files and 2 MB. Null or empty
     * groups change nothing and send no update.
     */
    public void applySelection(boolean selectBest, List<SimilarPhotoGroup> groups) {
        if (groups != null && groups.size() > 0) {
            totalBytes = 0;
            totalFiles = 0;
            for (SimilarPhotoGroup group : groups) {
                List<SimilarPhoto> photos = group.getPhotos();
                if (photos != null && photos.size() > 0) {
                    for (SimilarPhoto photo : photos) {
                        if (selectBest) {
                            if (!photo.isBest()) {
                                photo.setSelected(true);
                            }
                        } else {
                            photo.setSelected(false);
                        }
                        if (photo.isSelected()) {
                            totalBytes += photo.getSize();
                            totalFiles++;
                        }
                    }
                }
            }
            view.onDataChanged();
            view.onSelectionUpdated(totalBytes, totalFiles);
        }
    }

    /**
     * Checks the selected flag again and skips empty paths. The HashSet drops duplicate paths, and
     * null or empty input returns null.
     */
    public Set<String> collectPaths(List<SimilarPhoto> selected) {
        if (selected != null && selected.size() > 0) {
            Set<String> paths = new HashSet<>();
            for (SimilarPhoto photo : selected) {
                if (photo.isSelected()) {
                    if (!TextUtils.isEmpty(photo.getPath()))
                        paths.add(photo.getPath());
                }
            }
            return paths;
        }
        return null;
    }

    /**
     * The count is the size of the photo list passed in, with the singular unit only when it is 1.
     * On confirm, totalBytes is the presenter's own total from the scan or from the last
     * applySelection; it does not include later single checkbox toggles.
     */
    public void confirmDelete(final List<SimilarPhoto> photos) {
        if (photos != null && photos.size() != 0) {
            StatEvents.stashEventParam(activity, "duplicate_photos_clean_click", "from", from);
            final int count = photos.size();
            String unit = count == 1 ? activity.getString(R.string.photo_unit) : activity.getString(R.string.photos_units);
            final String text = String.format(activity.getString(R.string.photos_delete_confim_title), count + " " + unit);
            ConfirmDialog dialog = new ConfirmDialog(activity, text, "delete");
            dialog.setListener(new ConfirmDialogListener() {
                @Override
                public void onConfirm() {
                    Set<String> sets = collectPaths(photos);
                    view.onCleanStart(sets, totalBytes);
                }

                @Override
                public void onCancel() {
                }
            });

            dialog.show();
        }
    }


}
