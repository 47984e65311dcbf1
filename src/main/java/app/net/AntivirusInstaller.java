/*
 * Static wrappers that hand a context, an app package name and a caller-supplied source label to
 * DownloadAppManager; downloadAntivirus supplies a fixed package name.
 */
package app.net;

import android.content.Context;

import com.amber.lib.gpmanager.DownloadAppManager;

public class AntivirusInstaller {

    public static void downloadApp(Context context, String packageName, String from){
        DownloadAppManager.c().a(context, packageName, from);
    }

    public static void downloadAntivirus(Context context, String from){
        downloadApp(context, "com.trustlook.antivirus", from);
    }

}
