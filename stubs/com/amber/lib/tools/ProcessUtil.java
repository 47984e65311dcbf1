// Stand-in for the maker's tools library (com.amber.lib.tools.ProcessUtil): whether the calling
// process is the app's main process (its name is the package name).
package com.amber.lib.tools;

import android.app.Application;
import android.content.Context;

public class ProcessUtil {

    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(Application.getProcessName());
    }
}
