// Stand-in for the maker's com.amber.lib.gpmanager.DownloadAppManager, called under its obfuscated
// names: c() is the instance, a(context, packageName, from) opens the app's Play Store page (the
// web page where no store app takes it), with from as the install referrer.
package com.amber.lib.gpmanager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class DownloadAppManager {
    private static DownloadAppManager instance;

    private DownloadAppManager() {
    }

    public static synchronized DownloadAppManager c() {
        if (instance == null) {
            instance = new DownloadAppManager();
        }
        return instance;
    }

    public void a(Context context, String packageName, String from) {
        String query = "details?id=" + Uri.encode(packageName)
                + "&referrer=" + Uri.encode("utm_source=" + from);
        try {
            open(context, "market://" + query);
        } catch (ActivityNotFoundException e) {
            open(context, "https://play.google.com/store/apps/" + query);
        }
    }

    private static void open(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
