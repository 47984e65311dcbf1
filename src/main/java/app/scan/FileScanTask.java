/*
 * Walks external storage on an AsyncTask worker thread, looking for .apk, .log, .xlog and .tmp
 * files, and reports each one to a ScanEvents callback. The worker publishes a FileBeanLite for
 * every match. onProgressUpdate runs on the main thread, turns it into the bean type for its
 * suffix and calls the matching callback method, and onPostExecute fires the completion callbacks.
 * Setting the volatile cancelled flag from another thread stops the walk at its next check and
 * silences error reports. Each catch block reports its own error code.
 */
package app.scan;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;

import app.scan2.ScanConfig;
import app.scan2.ScanEvents;

/**
 * 扫描外部存储器中的 apk、log、tmp 文件
 */
public final class FileScanTask extends AsyncTask<Void, FileBeanLite, Boolean> {
    private ScanEvents callback;
    /**
     * Deepest directory level entered; directories directly under the root are depth 1, so a
     * reported file lies at most five path segments below the root.
     */
    private int maxDepth=4;
    /**
     * Written by other threads and read at every directory and file step, hence volatile.
     */
    public volatile boolean cancelled;
    public FileScanTask(ScanEvents callback) {
        this.callback = callback;
    }

    @Override
    protected final Boolean doInBackground(Void... voids) {
        // Always returns true, even when storage is missing or the scan was cancelled.
        scanExternalStorage();
        return true;
    }

    @Override
    protected final void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // Runs even when the cancelled flag stopped the scan early, because that flag does not
        // cancel the AsyncTask itself. The three callbacks always fire in this order.
        callback.onAdLoaded();
        callback.onScanPause();
        callback.onAdClosed();
    }

    @Override
    protected final void onProgressUpdate(FileBeanLite... values) {
        super.onProgressUpdate(values);
        // Each publish carries one bean, so only values[0] is read. The three suffix checks are
        // independent; .xlog files are listed with the .log files.
        if (values[0].name.endsWith(".apk")){
            FileBean fileBean = new FileBean();
            fileBean.setName(values[0].name);
            fileBean.setPath(values[0].path);
            fileBean.setSize(values[0].size);
            callback.onApkItem(fileBean);
        }
        if (values[0].name.endsWith(".tmp")){
            FileBeanThree fileBean = new FileBeanThree();
            fileBean.setName(values[0].name);
            fileBean.setPath(values[0].path);
            fileBean.setSize(values[0].size);
            callback.onTmpItem(fileBean);
        }
        if (values[0].name.endsWith(".log") || values[0].name.endsWith(".xlog")){
            FileBeanTwo fileBean = new FileBeanTwo();
            fileBean.setName(values[0].name);
            fileBean.setPath(values[0].path);
            fileBean.setSize(values[0].size);
            callback.onLogItem(fileBean);
        }
    }

    /**
     * 扫描外部存储器下面将近4层 以内的文件
     */
    private  Boolean scanExternalStorage() {
        // 检查是否插入了外部存储器
        File dir = Environment.getExternalStorageDirectory();
        // The root scan ends quietly when cancelled, when there is no storage directory, or when
        // the root cannot be listed.
        if (cancelled || dir == null || !dir.exists() || maxDepth<0)    return true;
        // 递归扫描外部存储器
        File[] files = dir.listFiles();
        if (files==null)    return true;
        try {
            for (File file:files){
                if (cancelled)  break;
                try {
                    // Files are matched by suffix. A root directory named android in any letter
                    // case is skipped, and every other root directory is descended into at depth
                    // 1. Deeper directories named android are still scanned.
                    if (file.isFile()){
                        String name = file.getName();
                        // Called with the path of every file visited, matching or not.
                        ScanConfig.setBaseUrl(file.getAbsolutePath());
                        // At the root level .xlog files are matched as well.
                        if (name.endsWith(".apk") || name.endsWith(".log") || name.endsWith(".xlog") || name.endsWith(".tmp") ){
                            FileBeanLite bean = new FileBeanLite();
                            bean.name=file.getName();
                            bean.path=file.getAbsolutePath();
                            bean.size=file.length();
                            publishProgress(bean);
                        }
                    }else if (!file.getName().toLowerCase().equals("android")){
                        // 这个点一定要注意 每超过一层 我们的深度就要加一
                        if (maxDepth>0){
                            try {
                                scanDirectory(file,1);
                            }catch (Exception e) {
                                if (!cancelled) {
                                    // Root-level codes: 1004 for a failed subtree, 1005 for a
                                    // failed entry, 1006 for the whole loop; nothing is reported
                                    // after cancellation.
                                    callback.onScanError(1004, e);
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }catch (Exception e){
                    if (!cancelled) {
                        callback.onScanError(1005, e);
                        e.printStackTrace();
                    }
                }
            }
        }catch (Exception e){
            if (!cancelled) {
                callback.onScanError(1006, e);
                e.printStackTrace();
            }
        }
        return true;
    }




    /**
     * 扫描文件夹
     * @param file
     * @param depth
     */
    private void scanDirectory(File file,int depth) {
        // Stops when cancelled, when the directory is missing or cannot be listed, or beyond
        // maxDepth. A directory at depth 4 still has its files listed, but its subdirectories are
        // not entered.
        if (cancelled)  return;
        if (file==null || !file.exists())   return;
        if (depth>maxDepth)   return;
//        没有了目录下面的子文件
        File[] files = file.listFiles();
        if (files==null)    return;
//         继续扫描下面的文件或者目录
        try {
            for (File file1:files){
                if (cancelled)  return;
                try {
                    if (file1.isFile()){
                        String name = file1.getName();
                        ScanConfig.setBaseUrl(file1.getAbsolutePath());
                        // Below the root only .apk, .log and .tmp match, so an .xlog file here is
                        // not reported.
                        if (name.endsWith(".apk") || name.endsWith(".log")|| name.endsWith(".tmp")){
                            FileBeanLite bean = new FileBeanLite();
                            bean.name=file1.getName();
                            bean.path=file1.getAbsolutePath();
                            bean.size=file1.length();
                            publishProgress(bean);
                        }
                    }else if (depth<maxDepth){
                        try {
                            // Codes 1001, 1002 and 1003 mirror the root-level codes for a failed
                            // subtree, a failed entry and the whole loop.
                            scanDirectory(file1,depth+1);
                        }catch (Exception e) {
                            if (!cancelled) {
                                callback.onScanError(1001, e);
                                e.printStackTrace();
                            }
                        }
                    }
                }catch (Exception e){
                    if (!cancelled) {
                        callback.onScanError(1002, e);
                        e.printStackTrace();
                    }
                }
            }
        }catch (Exception e){
            if (!cancelled) {
                callback.onScanError(1003, e);
                e.printStackTrace();
            }
        }
    }

}
