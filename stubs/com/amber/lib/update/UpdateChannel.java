// Stand-in for the maker's update library com.amber.lib.update: a source that can tell whether a
// newer version of the app is out and start its update.
package com.amber.lib.update;

public interface UpdateChannel {

    boolean hasUpdate();

    void startUpdate();
}
