/*
 * The constructor makes the status bar translucent and puts a hidden, status-bar-high view at the
 * top of the decor view. setTintColor and setTintEnabled later colour that view and show or hide
 * it.
 */
package compat;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.amber.lib.tools.ToolUtils;

/**
 * Tints a translucent (KitKat) status bar: a coloured view of the status bar's height is laid over
 * the top of the window.
 */
public class StatusBarTintManager {
    private final View tintView;

    public StatusBarTintManager(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        tintView = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ToolUtils.getStatusBarHeight(activity));
        // The decor view is a FrameLayout, so TOP gravity pins the strip under the status bar.
        params.gravity = Gravity.TOP;
        tintView.setLayoutParams(params);
        // Nothing shows until setTintEnabled(true) is called.
        tintView.setVisibility(View.GONE);
        decor.addView(tintView);
    }

    public void setTintColor(int color) {
        tintView.setBackgroundColor(color);
    }

    public void setTintEnabled(boolean enabled) {
        tintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }
}
