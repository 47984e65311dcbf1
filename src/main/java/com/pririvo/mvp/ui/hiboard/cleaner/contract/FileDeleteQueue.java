/*
 * Keeps a static set of file paths and deletes them in one background pass. setPendingPaths
 * replaces the set, and cleanFiles copies it and hands the copy to the app executor, reporting
 * each path and then completion to the listener. Both methods lock on the class.
 */
package com.pririvo.mvp.ui.hiboard.cleaner.contract;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import app.init.AppInitializer;
import app.sysinfo.SystemUtils;
import files.ResidualMap;

public class FileDeleteQueue {

  private static final Set<String> pendingPaths = new HashSet<>();

  public static synchronized void cleanFiles(FileDeleteListener listener) {
    // With nothing queued, onFinished runs at once on the calling thread.
    if (pendingPaths.isEmpty()) {
      if (listener != null) {
        listener.onFinished();
      }
      return;
    }
    // work on a snapshot so the pending set can change while deleting
    Set<String> copy = new HashSet<>();
    copy.addAll(pendingPaths);
    AppInitializer.getInstance().getExecutor().execute(new Runnable() {
      @Override public void run() {
        for (String path : copy) {

          if (path == null) continue;
          if (listener != null) {
            // Each path is reported before its existence check, so missing files still show as
            // progress.
            listener.onItemProcessed(path);
          }

          File file = new File(path);
          if (!file.exists()) {
            continue;
          }
          // Images are deleted through the media helper with the app context, and other files
          // directly.
          if (SystemUtils.isImageFile(path)) {
            ResidualMap.deleteMediaFile(path, AppInitializer.getAppContext());
          } else {
            ResidualMap.deleteFile(file);
          }
        }
        if (listener != null) {
          listener.onFinished();
        }
      }
    });
  }

  public synchronized static void setPendingPaths(Set<String> paths) {
    pendingPaths.clear();
    if (paths != null) {
      pendingPaths.addAll(paths);
    }
  }

  public interface FileDeleteListener {
    void onItemProcessed(String path);

    void onFinished();
  }
}
