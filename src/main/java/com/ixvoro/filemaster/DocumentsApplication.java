package com.ixvoro.filemaster;

import android.app.Application;
import android.content.Context;

import com.ixvoro.filemaster.cast.CastManager;

import app.init.AppInitializer;
import util.DataStore;

/**
 * The app's Application: sets every manager going through AppInitializer, with DocumentsActivity as
 * the home screen, and holds what the document screens share (cast manager, data store).
 */
public class DocumentsApplication extends Application {
    private static DocumentsApplication instance;
    private static AppComponent appComponent;
    private static DataStore dataStore;
    private static boolean castDisabled = true;

    /**
     * What the screens get from the application: the cast manager, attached to the screen shown.
     */
    public static class AppComponent {
        private final CastManager castManager = new CastManager();

        public void attachActivity(BaseActivity activity) {
            castManager.attach(activity);
        }

        public CastManager getCastManager() {
            return castManager;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appComponent = new AppComponent();
        castDisabled = !CastManager.isCastSupported(this);
        new AppInitializer().init(this, DocumentsActivity.class);
    }

    public static Application getInstance() {
        return instance;
    }

    /** Casting is off where the device cannot cast (no Google Play services). */
    public static boolean isCastDisabled() {
        return castDisabled;
    }

    /** True while no application instance runs, so the screens have nothing to attach to. */
    public static boolean isKilled() {
        return instance == null;
    }

    public static AppComponent getAppComponent() {
        return appComponent;
    }

    public static synchronized DataStore getDataStore(Context context) {
        if (dataStore == null) {
            dataStore = new DataStore();
        }
        return dataStore;
    }
}
