package compat;

import android.graphics.Color;
import android.os.Build;

/**
 * Status bar colouring by platform level.
 */
public class SystemUiCompat {

    /** The status bar takes the theme colour darkened by a fifth. */
    public static int getStatusBarColor(int themeColor) {
        float[] hsv = new float[3];
        Color.colorToHSV(themeColor, hsv);
        hsv[2] *= 0.8f;
        return Color.HSVToColor(Color.alpha(themeColor), hsv);
    }

    public static boolean canSetStatusBarColor() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** Only KitKat needs a tint view behind its translucent status bar. */
    public static boolean canTintStatusBar() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT;
    }

    public static boolean canUseLightStatusBar() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
