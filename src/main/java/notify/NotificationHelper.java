/*
 * Wraps a Notification that the nested Builder builds once, forwarding each setter to a
 * NotificationCompat.Builder, and posts or cancels it by id. When the context is a Service, show
 * tries startForeground first and falls back to a plain notify only if that throws. A
 * SecurityException from notify is swallowed, so a missing permission leaves nothing shown and
 * raises no error. cancel drops the foreground state before cancelling the id.
 */
package notify;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

/**
 * Builds and posts a notification. When the context is a Service, show also puts that service
 * in the foreground with the notification, so a service started with startForegroundService
 * keeps running.
 */
public class NotificationHelper {

    private final Context context;
    private final Notification notification;

    private NotificationHelper(Context context, Notification notification) {
        this.context = context;
        this.notification = notification;
    }

    public static void cancel(Context context, int id) {
        // stopForeground(true) also removes the foreground notification; the cancel after it
        // covers a notification that was posted with notify instead.
        if (context instanceof Service) {
            ((Service) context).stopForeground(true);
        }
        NotificationManagerCompat.from(context).cancel(id);
    }

    @SuppressWarnings("MissingPermission")
    public void show(int id) {
        if (context instanceof Service) {
            try {
                // The foreground type is the one the manifest gives the service.
                ((Service) context).startForeground(id, notification);
                // Returning here skips notify, because startForeground already shows the
                // notification under this id.
                return;
            } catch (RuntimeException e) {
                // Not allowed in the foreground now: post it as a plain notification.
            }
        }
        try {
            // Reached for a context that is not a Service, or when startForeground threw.
            NotificationManagerCompat.from(context).notify(id, notification);
        } catch (SecurityException ignored) {
            // POST_NOTIFICATIONS not granted.
        }
    }

    public static class Builder {
        private final Context context;
        private final NotificationCompat.Builder builder;

        public Builder(Context context) {
            this.context = context;
            // The channel id starts as an empty string until setChannelId replaces it.
            this.builder = new NotificationCompat.Builder(context, "");
        }

        public Builder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public Builder setOngoing(boolean ongoing) {
            builder.setOngoing(ongoing);
            return this;
        }

        public Builder setOnlyAlertOnce(boolean onlyAlertOnce) {
            builder.setOnlyAlertOnce(onlyAlertOnce);
            return this;
        }

        public Builder setGroup(String group) {
            builder.setGroup(group);
            return this;
        }

        public Builder setChannelId(String channelId) {
            builder.setChannelId(channelId);
            return this;
        }

        public Builder setPriority(int priority) {
            builder.setPriority(priority);
            return this;
        }

        public Builder setContentView(RemoteViews view) {
            builder.setContent(view);
            return this;
        }

        public Builder setStyle(NotificationCompat.Style style) {
            builder.setStyle(style);
            return this;
        }

        public NotificationHelper build() {
            // The Notification is built here, once; setter calls made on this Builder afterwards
            // do not change helpers already built.
            return new NotificationHelper(context, builder.build());
        }
    }
}
