package nativeview;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Puts a network's media view where the layout's placeholder view is.
 */
public final class MediaViewBinder {

    private MediaViewBinder() {
    }

    /**
     * The new view takes the old one's place, id and layout params. Nothing happens when the old
     * view is missing or has no parent.
     */
    public static void replaceView(@Nullable View oldView, @NonNull View newView) {
        if (oldView == null || !(oldView.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) oldView.getParent();
        int index = parent.indexOfChild(oldView);
        ViewGroup.LayoutParams params = oldView.getLayoutParams();
        parent.removeViewAt(index);
        newView.setId(oldView.getId());
        if (newView.getParent() instanceof ViewGroup) {
            ((ViewGroup) newView.getParent()).removeView(newView);
        }
        parent.addView(newView, index, params);
    }
}
