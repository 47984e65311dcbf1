// Stand-in for the maker's com.amber.lib.update.impl.channel.inapp.InAppChannel, the Play Store
// in-app update channel. The store's in-app update service is not part of this build, so the
// channel cannot reach the store and answers that there is no update.
package com.amber.lib.update.impl.channel.inapp;

import com.amber.lib.update.UpdateChannel;

public class InAppChannel implements UpdateChannel {

    @Override
    public boolean hasUpdate() {
        return false;
    }

    @Override
    public void startUpdate() {
    }
}
