/*
 * Creates a notification channel from values collected by the nested Builder. build wraps the
 * builder, and register hands the NotificationManager a channel made from the builder's fields.
 * When a group id is set, a group is created first and the channel is joined to it. Below API 26,
 * or when no NotificationManager comes back, register returns without doing anything.
 */
package notify;

import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

/**
 * Registers a notification channel, and its group when one is named, from builder values.
 * Below API 26 there are no channels and register does nothing.
 */
public class ChannelHelper {

    /**
     * Same value as NotificationManager.IMPORTANCE_DEFAULT; it is used when setImportance is never
     * called.
     */
    public static final int DEFAULT_IMPORTANCE = 3;

    /**
     * The builder is held by reference and read on each register call, so builder changes made
     * after build show up in the next channel.
     */
    private final Builder builder;

    private ChannelHelper(Builder builder) {
        this.builder = builder;
    }

    public void register(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        NotificationChannel channel = new NotificationChannel(builder.id, builder.name, builder.importance);
        channel.enableVibration(builder.vibration);
        channel.enableLights(builder.lights);
        // Sound and attributes are passed exactly as set, so if setSound is never called both are
        // null and the channel plays no sound.
        channel.setSound(builder.sound, builder.audioAttributes);
        if (builder.groupId != null) {
            // The group is created before the channel is registered, and its id also serves as its
            // display name.
            manager.createNotificationChannelGroup(new NotificationChannelGroup(builder.groupId, builder.groupId));
            channel.setGroup(builder.groupId);
        }
        manager.createNotificationChannel(channel);
    }

    public static class Builder {
        private String id;
        private CharSequence name;
        private String groupId;
        private boolean vibration;
        private boolean lights;
        private Uri sound;
        private AudioAttributes audioAttributes;
        private int importance = DEFAULT_IMPORTANCE;

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setName(CharSequence name) {
            this.name = name;
            return this;
        }

        public Builder setGroupId(String groupId) {
            this.groupId = groupId;
            return this;
        }

        public Builder enableVibration(boolean vibration) {
            this.vibration = vibration;
            return this;
        }

        public Builder enableLights(boolean lights) {
            this.lights = lights;
            return this;
        }

        public Builder setSound(Uri sound, AudioAttributes audioAttributes) {
            this.sound = sound;
            this.audioAttributes = audioAttributes;
            return this;
        }

        public Builder setImportance(int importance) {
            this.importance = importance;
            return this;
        }

        public ChannelHelper build() {
            return new ChannelHelper(this);
        }
    }
}
