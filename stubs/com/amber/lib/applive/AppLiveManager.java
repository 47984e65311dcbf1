// Stand-in for the maker's keep-alive library com.amber.lib.applive.AppLiveManager: it holds the
// app's live services and the starter the app hands it, and start() starts each service through
// that starter (or with Context.startService when there is no starter or it declines).
package com.amber.lib.applive;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.util.LinkedHashSet;
import java.util.Set;

public class AppLiveManager {

    /** Starts one live service; false when it did not, so the manager starts it itself. */
    public interface ServiceStarter {
        boolean startService(Intent intent);
    }

    private static AppLiveManager instance;

    private final Set<Class<?>> liveServices = new LinkedHashSet<>();
    private ServiceStarter serviceStarter;

    private AppLiveManager() {
    }

    public static synchronized AppLiveManager getInstance() {
        if (instance == null) {
            instance = new AppLiveManager();
        }
        return instance;
    }

    public synchronized void addLiveService(Class<?> serviceClass) {
        liveServices.add(serviceClass);
    }

    public synchronized void setServiceStarter(ServiceStarter starter) {
        serviceStarter = starter;
    }

    public synchronized void start() {
        Context context = currentApplication();
        for (Class<?> serviceClass : liveServices) {
            Intent intent = new Intent(context, serviceClass);
            if (serviceStarter == null || !serviceStarter.startService(intent)) {
                context.startService(intent);
            }
        }
    }

    /** The library takes no context from the app: it asks the process for its Application. */
    private static Context currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application in this process", e);
        }
    }
}
