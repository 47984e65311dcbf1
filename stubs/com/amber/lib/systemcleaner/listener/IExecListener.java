// Stand-in for the maker's system-cleaner library (com.amber.lib.systemcleaner): the progress
// listener of a clean, called on the main looper.
package com.amber.lib.systemcleaner.listener;

import android.content.Context;

public interface IExecListener<T, N> {

    /** The clean has ended; called last. */
    void a(Context context);

    /** An item has been cleaned: its own size, the size cleaned so far and the size left. */
    void g(Context context, int totalCount, int doneCount, int percent, N size, N cleanedSize, N remainSize, T item);

    /** The clean is done: the total size, the size cleaned and the size left. */
    void d(Context context, N totalSize, N cleanedSize, N remainSize);

    /** The clean's result: the total size and the size cleaned. */
    void b(Context context, N totalSize, N cleanedSize);
}
