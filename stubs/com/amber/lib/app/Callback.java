// Stand-in for the maker's app-list library (com.amber.lib.app): told when a package is
// installed, removed or updated.
package com.amber.lib.app;

import android.content.pm.PackageInfo;

public interface Callback {

    void onAppAdded(String pkg, PackageInfo pkgInfo);

    void onAppRemoved(String pkg, PackageInfo pkgInfo);

    void onAppUpdated(String pkg, PackageInfo pkgInfo);
}
