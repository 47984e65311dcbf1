// Stand-in for the maker's com.amber.lib.update.AppUpdateRecoverManager: it holds the update
// channels the app adds, and startWork() asks each in turn and starts the first update found.
package com.amber.lib.update;

import java.util.ArrayList;
import java.util.List;

public class AppUpdateRecoverManager {
    private static AppUpdateRecoverManager instance;

    private final List<UpdateChannel> channels = new ArrayList<>();

    private AppUpdateRecoverManager() {
    }

    public static synchronized AppUpdateRecoverManager getInstance() {
        if (instance == null) {
            instance = new AppUpdateRecoverManager();
        }
        return instance;
    }

    public synchronized AppUpdateRecoverManager addUpdateChannel(UpdateChannel channel) {
        if (!channels.contains(channel)) {
            channels.add(channel);
        }
        return this;
    }

    public synchronized void startWork() {
        for (UpdateChannel channel : channels) {
            if (channel.hasUpdate()) {
                channel.startUpdate();
                return;
            }
        }
    }
}
