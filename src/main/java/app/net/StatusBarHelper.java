package app.net;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public final class StatusBarHelper {

    private final Activity activity;

    /** A helper bound to one activity's status bar. */
    public StatusBarHelper(Activity activity) {
        this.activity = activity;
    }

    public void setColor(int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    public void setLightStatusBar(boolean light) {
        setLightMode(activity, light);
    }

    /** Lets the content draw under a transparent status bar. */
    public static void applyTransparentStatusBar(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /** Dark status bar icons and text (for a light background), or light ones. Needs API 23. */
    public static void setStatusBarDarkText(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /** Light mode is the light status bar, i.e. dark text. */
    public static void setLightMode(Activity activity, boolean light) {
        setStatusBarDarkText(activity, light);
    }
}
