package scan;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.amber.lib.config.GlobalConfig;

/**
 * One app from a cloud scan: its package name and score, with the icon and label read from the
 * package manager. An app that is no longer installed shows its package name and no icon.
 */
public class ScannedApp {
    private final String packageName;
    private final int score;
    private Drawable icon;
    private String label;

    public ScannedApp(String packageName, int score) {
        this.packageName = packageName;
        this.score = score;
        Context context = GlobalConfig.getInstance().getGlobalContext();
        label = packageName;
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            try {
                ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
                icon = info.loadIcon(pm);
                label = String.valueOf(info.loadLabel(pm));
            } catch (PackageManager.NameNotFoundException e) {
                // removed since the scan: keep the package name as its label
            }
        }
    }

    public String getPackageName() {
        return packageName;
    }

    public int getScore() {
        return score;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }
}
