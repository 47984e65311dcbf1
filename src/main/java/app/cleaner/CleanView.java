/*
 * Screen contract the presenter drives: loading and empty states, live progress with a running
 * total, the final total with result paths, errors, and closing the page.
 */
package app.cleaner;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Set;

public interface CleanView {
    void updateProgress(long totalSize, boolean selected, long appSize, String appName);

    void closePage();

    void showResult(Set<String> paths, long totalSize);

    Activity getContext();

    void setAdapter(RecyclerView.Adapter adapter);

    void showLoading();

    void bindCallback(ScanCallback callback);

    void hideLoading();

    void showTotalSize(long totalSize);

    void showEmpty();

    void showError();
}
