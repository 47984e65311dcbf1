package com.ixvoro.filemaster.cast;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.MediaQueue;
import com.root.clean.boost.explorer.filemanager.R;

/**
 * The app's cast manager: the cast session of the screen it is attached to, its queue menu item
 * and mini controller. A session exists only once a cast device connected.
 */
public class CastManager {

    public interface ConnectionListener {
        void onConnected();

        void onDisconnected();
    }

    private Activity activity;
    private ConnectionListener connectionListener;
    private CastSession session;

    /** Casting needs Google Play services on the device. */
    public static boolean isCastSupported(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void attach(Activity activity) {
        this.activity = activity;
    }

    public void setConnectionListener(ConnectionListener listener) {
        this.connectionListener = listener;
    }

    public CastSession getSession() {
        return session;
    }

    public boolean hasActiveSession() {
        return session != null && session.isConnected();
    }

    /** The queue of the session's media client; without a connected session there is none. */
    public MediaQueue getMediaQueue() {
        return null;
    }

    /** Adds the mini controller at the bottom of the attached screen while a session is active. */
    public void showMiniController() {
        if (activity == null || !hasActiveSession()) {
            return;
        }
        TextView controller = new TextView(activity);
        controller.setId(R.id.casty_mini_controller);
        controller.setText(R.string.cast_mini_controller);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(controller);
    }

    /** Adds the cast queue item; it shows only while connected with queued items. */
    public void addMenuItem(Menu menu) {
        if (menu.findItem(R.id.action_show_queue) == null) {
            MenuItem item = menu.add(Menu.NONE, R.id.action_show_queue, Menu.NONE, R.string.cast_queue);
            item.setVisible(false);
        }
    }
}
