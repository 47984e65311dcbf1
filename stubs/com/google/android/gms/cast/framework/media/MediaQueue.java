// Stand-in for Google Cast's com.google.android.gms.cast.framework.media.MediaQueue: the queue of
// items on the cast receiver. With no receiver the queue holds no items.
package com.google.android.gms.cast.framework.media;

public class MediaQueue {
    public int getItemCount() {
        return 0;
    }
}
