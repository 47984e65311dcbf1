// Stand-in for the maker's system-cleaner library (com.amber.lib.systemcleaner): the progress
// listener of a scan, called on the main looper.
package com.amber.lib.systemcleaner.listener;

import android.content.Context;

import java.util.List;

public interface IScanListener<T, N> {

    /** The scan has started. */
    void e(Context context);

    /** An item has been measured: its own size, and the size found so far. */
    void f(Context context, int totalCount, int doneCount, int percent, N size, N scannedSize, T item);

    /** An item is about to be measured. */
    void h(Context context, int totalCount, int doneCount, int percent, N scannedSize, T item);

    /** The scan is done: the item count, the total size and the items. */
    void c(Context context, int count, N totalSize, List<T> items);
}
