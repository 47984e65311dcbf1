// Stand-in for the maker's system-cleaner library (com.amber.lib.systemcleaner): the result
// callback of a data request, delivered on the main looper.
package com.amber.lib.systemcleaner.interf;

import android.content.Context;

public interface IDataResult<T> {

    /** The request has started. */
    void a(Context context);

    /** The request has its result. */
    void b(Context context, T result);

    /** The request failed with a code and a message. */
    void c(Context context, int code, String message);
}
