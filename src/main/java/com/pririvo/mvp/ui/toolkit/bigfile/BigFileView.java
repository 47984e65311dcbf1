package com.pririvo.mvp.ui.toolkit.bigfile;

import java.util.List;
import java.util.Set;

import filebean.FileItem;
import scandata.ScanResult;

/**
 * 大文件扫描View
 */
interface BigFileView {

    /**
     * 扫描完成展示结果
     * @param fileItems
     */
    void onScanCompleted(List<FileItem> fileItems);

    /**
     * 扫描到文件
     * @param scanResult
     */
    void onFileFound(ScanResult scanResult);

    /**
     * Called when the scanner could not be launched. The page then shows its empty layout.
     */
    void onScanError();

    /**
     *  视图展示文件数据
     * @param flag false不清除选中状态 true 清除
     * @param title
     * @param files
     */
    void showFiles(boolean flag, String title, List<FileItem> files);

    /**
     * Closes the page, for example after the permission rationale is cancelled.
     */
    void closePage();

    /**
     * 设置权限弹窗是否显示
     * @param flag
     */
    void setPermissionDialogShowing(boolean flag);

    /**
     * The user confirmed cleaning these paths.
     */
    void onCleanStart(Set<String> paths);
}
