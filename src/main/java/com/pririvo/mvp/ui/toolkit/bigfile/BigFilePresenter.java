/*
 * Drives the large-file screen for BigFileView. checkPermissionAndScan either calls run or
 * requests storage permission. run launches a ScanTask, and loadFiles collects each reported
 * result into allFiles. At completion it sorts allFiles by size, copies them into typeFiles and
 * hands that list to the view. The type and sort dialogs then clear, refill and re-sort typeFiles
 * in place and pass it back through showFiles. confirmClean turns confirmed items into a path set
 * for the view. releaseScanner must run when the page finishes, and the activity calls it from
 * finish.
 */
package com.pririvo.mvp.ui.toolkit.bigfile;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.pririvo.R;
import com.pririvo.mvp.ui.dialog.ConfirmDialog;
import com.pririvo.mvp.ui.dialog.ConfirmDialogListener;
import com.pririvo.mvp.ui.toolkit.bean.TypeBean;

import app.analytics.StatEvents;
import app.init.AppInitializer;
import comparator.FileComparator;
import filebean.FileItem;
import optiondialog.OptionDialog;
import app.dialog.PermissionHelper;
import core.PermissionCallback;
import app.scan2.ProgressListener;
import app.scan2.ResultCallback;
import app.scan2.ScanLauncher;
import app.scan2.ScanTask;
import scandata.ScanResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BigFilePresenter implements Runnable {
    /**
     * Weak references let the activity be collected while scan or dialog callbacks still hold this
     * presenter; get() returns null once a reference is cleared.
     */
    private WeakReference<AppCompatActivity> appCompatActivityRef;
    private WeakReference<BigFileView> viewRef;
    /**
     * Every item the scanner reported, put in size order at completion. Type filtering reads from
     * it and never removes from it.
     */
    private List<FileItem> allFiles = new ArrayList<>();
    private List<TypeBean> sortTypes = new ArrayList<>();
    private List<TypeBean> fileTypes = new ArrayList<>();

    private Context context;
    /**
     * Comparator code for typeFiles. It starts at 3, the code onComplete sorts with and the code
     * of the sort option built as selected.
     */
    private int sortType = 3;
    private String typeName;
    private String from;

    /**
     * The subset the view shows. This exact list object goes to onScanCompleted and showFiles, so
     * it is cleared and refilled in place rather than replaced.
     */
    private List<FileItem> typeFiles = new ArrayList<>();

    /**
     * Set in run's onSuccess; null until then and after releaseScanner.
     */
    private ScanTask scanner;

    public BigFilePresenter(AppCompatActivity activity, BigFileView view, String from) {
        this.appCompatActivityRef = new WeakReference<>(activity);
        this.viewRef = new WeakReference<>(view);
        context = activity.getApplicationContext();
        typeName = activity.getString(R.string.big_file_type_all);
        this.from = from;
    }

    /**
     * Built on the first sort dialog only. The code 3 option starts selected to match the initial
     * sortType.
     */
    private void buildSortTypes() {
        TypeBean typeA = new TypeBean();
        typeA.setName(context.getString(R.string.big_file_sort_A_to_Z));
        typeA.setSelected(false);
        typeA.setType(1);

        TypeBean typeZ = new TypeBean();
        typeZ.setSelected(false);
        typeZ.setName(context.getString(R.string.big_file_sort_Z_to_A));
        typeZ.setType(2);

        TypeBean typeLarge = new TypeBean();
        typeLarge.setSelected(true);
        typeLarge.setName(context.getString(R.string.big_file_sort_size_large_first));
        typeLarge.setType(3);

        TypeBean typeSmall = new TypeBean();
        typeSmall.setSelected(false);
        typeSmall.setName(context.getString(R.string.big_file_sort_size_small_first));
        typeSmall.setType(4);

        sortTypes.add(typeA);
        sortTypes.add(typeZ);
        sortTypes.add(typeLarge);
        sortTypes.add(typeSmall);
    }

    /**
     * The type codes set here are the values the filter listener compares index against, with 10
     * meaning all and 9 meaning documents.
     */
    private void buildFileTypes() {
        TypeBean typeAll = new TypeBean();
        typeAll.setName(context.getString(R.string.big_file_type_all));
        typeAll.setSelected(true);
        typeAll.setType(10);

        TypeBean typeAudio = new TypeBean();
        typeAudio.setSelected(false);
        typeAudio.setName(context.getString(R.string.big_file_type_audio));
        typeAudio.setType(2);

        TypeBean typeImage = new TypeBean();
        typeImage.setSelected(false);
        typeImage.setName(context.getString(R.string.big_file_type_image));
        typeImage.setType(1);

        TypeBean typeVideo = new TypeBean();
        typeVideo.setSelected(false);
        typeVideo.setName(context.getString(R.string.big_file_type_video));
        typeVideo.setType(3);

        TypeBean typeDoc = new TypeBean();
        typeDoc.setSelected(false);
        typeDoc.setName(context.getString(R.string.big_file_type_document));
        typeDoc.setType(9);

        TypeBean typeOthers = new TypeBean();
        typeOthers.setSelected(false);
        typeOthers.setName(context.getString(R.string.big_file_type_other));
        typeOthers.setType(0);

        fileTypes.add(typeAll);
        fileTypes.add(typeAudio);
        fileTypes.add(typeImage);
        fileTypes.add(typeVideo);
        fileTypes.add(typeDoc);
        fileTypes.add(typeOthers);

    }

    /**
     * Any code not listed falls back to the all label.
     */
    private void setTypeName(int type) {
        if (type == 10) {
            typeName = context.getString(R.string.big_file_type_all);
        } else if (type == 3) {//视频
            typeName = context.getString(R.string.big_file_type_video);
        } else if (type == 1) {//图片
            typeName = context.getString(R.string.big_file_type_image);
        } else if (type == 2) {//音频
            typeName = context.getString(R.string.big_file_type_audio);
        } else if (type == 9) {//文档
            typeName = context.getString(R.string.big_file_type_document);
        } else if (type == 0) {
            typeName = context.getString(R.string.big_file_type_other);
        } else {
            typeName = context.getString(R.string.big_file_type_all);
        }
    }

    /**
     * 加载大文件
     */
    private void loadFiles() {
        // Only results and completion are used; progress is ignored.
        scanner.setProgressListener(new ProgressListener() {
            @Override
            public void onProgress(int progress) {}

            @Override
            public void onResult(ScanResult result) {
                if (result == null) {
                    return;
                }

                // Null results are dropped above, so every FileItem in allFiles carries a result.
                // The filter and clean code call getResult on these items without a null check.
                FileItem item = new FileItem();
                item.setResult(result);
                allFiles.add(item);

                if (viewRef.get() != null) {
                    viewRef.get().onFileFound(result);
                }
            }

            @Override
            public void onComplete() {
                // Completion is ignored once the view is gone, which leaves typeFiles empty.
                if (viewRef.get() != null) {
                    //按大小从大到小排序
                    Collections.sort(allFiles, new FileComparator(3));
                    // typeFiles starts as a full copy, which is the state of the all filter.
                    typeFiles.addAll(allFiles);
                    viewRef.get().onScanCompleted(typeFiles);
                }
            }
        });
        scanner.startLargeFileScan();
    }

    /**
     * 确认清理大文件
     */
    public void confirmClean(List<FileItem> files) {
        // The click is recorded even when nothing is selected.
        if (!TextUtils.isEmpty(from)) {
            StatEvents.stashEventParam(context, "big_file_clean_click", "from", from);
        }
        if (files == null || files.size() == 0) {
            return;
        }

        int totalFiles = files.size(); // 已选文件总数
        // One file picks the singular unit and two or more the plural. For example, 3 files fill
        // the title with "3 " followed by the plural unit.
        String unit = totalFiles <= 1
                ? context.getString(R.string.file_unit)
                : context.getString(R.string.files_unit);
        String format = String.format(context.getString(R.string.photos_delete_confim_title), totalFiles + " " + unit);
        if (appCompatActivityRef.get() == null) {
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(appCompatActivityRef.get(), format, context.getString(R.string.clean));
        dialog.setListener(new ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                // A set, so two items with the same path yield one entry.
                Set<String> paths = new HashSet<>();
                for (FileItem item : files) {
                    paths.add(item.getResult().getPath());
                }
                if (viewRef.get() != null) {
                    viewRef.get().onCleanStart(paths);
                }
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();

    }

    /**
     * @title 选择类型dialog
     */
    public void showTypeDialog() {

        // The type options are built only when the dialog is first opened.
        if (fileTypes == null || fileTypes.size() == 0) {
            buildFileTypes();
        }

        final OptionDialog dialog = new OptionDialog();
        dialog.setListener(new OptionDialog.OnOptionSelectedListener() {
            @Override
            public void onSelected(int index) {
                // Filtering rebuilds typeFiles from allFiles and clears every item's selection,
                // matching the view clearing its own list on showFiles(true).
                typeFiles.clear();
                //根据类型筛选文件
                setTypeName(index);
                for (FileItem item : allFiles) {
                    item.setSelected(false);
                    boolean match = false;
                    int type = item.getResult().getType();
                    // Code 10 matches everything. Code 9 matches types 4, 5 and 6, and code 0
                    // matches 0, 7 and 8, so a type 7 item shows only under 10 and 0.
                    if (index == 10) {
                        match = true;
                    } else if (index == 3 && type == 3) {//视频
                        match = true;
                    } else if (index == 1 && type == 1) {//图片
                        match = true;
                    } else if (index == 2 && type == 2) {//音频
                        match = true;
                    } else if (index == 9 && (type == 6 || type == 5 || type == 4)) {//文档
                        match = true;
                    } else if (index == 0 &&
                            (type == 0 || type == 7 || type == 8)) {//其他
                        match = true;
                    }

                    if (match) {
                        typeFiles.add(item);
                    }
                }
                // Re-sorted with the current sortType, so a filter change keeps the chosen order.
                Collections.sort(typeFiles, new FileComparator(sortType));
                viewRef.get().showFiles(true, typeName, typeFiles);
            }

            @Override
            public void onDismiss() {

            }
        });
        dialog.setOptions(fileTypes);
        dialog.setTitle(context.getString(R.string.big_file_select_types));
        // Nothing is shown once the activity is gone.
        if (appCompatActivityRef != null && appCompatActivityRef.get() != null) {
            dialog.show(appCompatActivityRef.get().getSupportFragmentManager(), "");
        }
    }


    /**
     * 排序dialog
     */
    public void showSortDialog() {

        if (sortTypes == null || sortTypes.size() == 0) {
            buildSortTypes();
        }

        final OptionDialog dialog = new OptionDialog();
        dialog.setListener(new OptionDialog.OnOptionSelectedListener() {
            @Override
            public void onSelected(int index) {
                // Only typeFiles is re-sorted. allFiles stays in size order, and the next filter
                // re-sorts with this saved sortType.
                sortType = index;
                Collections.sort(typeFiles, new FileComparator(sortType));
                viewRef.get().showFiles(false, typeName, typeFiles);
            }

            @Override
            public void onDismiss() {

            }
        });
        dialog.setOptions(sortTypes);
        dialog.setTitle(context.getString(R.string.big_file_sort_by));
        if (appCompatActivityRef != null && appCompatActivityRef.get()!=null) {
            dialog.show(appCompatActivityRef.get().getSupportFragmentManager(), "");
        }
    }

    public void checkPermissionAndScan(boolean displayPermisDialog) {
        // With permission already granted, the scan starts at once through run.
        if (PermissionHelper.hasStoragePermission(context)) {
            run();
        } else {
            if (displayPermisDialog) {
                // On grant the scan starts. onComplete then clears the view's dialog flag and
                // closes the page for any request code other than 1.
                PermissionHelper.requestStoragePermission(context,
                        R.string.storage_permission_tip_des, null,
                        new PermissionCallback() {
                            @Override
                            public void onGranted(int requestCode, @NonNull List<String> perms,
                                                  boolean isAllGranted) {
                                run();
                                StatEvents.sendEventWithParam(context,
                                        "fileaccess_popup", "access",
                                        String.valueOf(true));
                            }

                            @Override
                            public void onDenied(int requestCode, @NonNull List<String> perms,
                                                 @NonNull List<String> deniedPerms) {
                                StatEvents.sendEventWithParam(context, "fileaccess_popup",
                                        "access", String.valueOf(false));
                            }

                            @Override
                            public void onComplete(int requestCode) {
                                if (viewRef.get() != null) {
                                    viewRef.get().setPermissionDialogShowing(false);
                                }
                                //取消授权即关闭页面
                                if (requestCode != 1 && viewRef.get() != null) {
                                    viewRef.get().closePage();
                                }
                            }

                        }
                        );
                // Marked after the request call so the activity can save the flag across
                // recreation.
                viewRef.get().setPermissionDialogShowing(true);
            } else {
                // Without permission, and with the request flagged as already showing, the page is
                // finished instead of asking again.
                appCompatActivityRef.get().finish();
            }
        }
    }

    @Override
    public void run() {
        // run is called directly, not posted; the scanner arrives in onSuccess.
        ScanLauncher.launch(AppInitializer.getAppContext(), new ResultCallback() {
            @Override
            public void onSuccess(ScanTask task) {
                scanner = task;
                if (scanner == null) {
                    return;
                }
                AppCompatActivity activity = appCompatActivityRef.get();
                // If the page finished while the launch was pending, finish's releaseScanner found
                // scanner still null, so the new task is released here instead of being started.
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    releaseScanner();
                    return;
                }
                // The timeout is set before loadFiles starts the scan.
                scanner.setTimeoutMs(18000);
                loadFiles();
            }

            @Override
            public void onError(String errorMessage) {
                // Errors go to the view, which shows the empty layout.
                if (viewRef.get() != null) {
                    viewRef.get().onScanError();
                }
            }
        });
    }

    public void releaseScanner(){
        // scanner is null after release, so a second call does nothing.
        if(scanner!=null){
            scanner.cancel();
            scanner.clearResults();
            scanner.clearContext();
            scanner.cancelLargeFileScan();
            scanner = null;
        }
    }
}
