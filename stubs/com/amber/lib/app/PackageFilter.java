// Stand-in for the maker's app-list library (com.amber.lib.app): picks the packages whose changes
// reach a Callback.
package com.amber.lib.app;

import android.content.pm.PackageInfo;

public interface PackageFilter {

    boolean accept(String pkg, PackageInfo pkgInfo);
}
