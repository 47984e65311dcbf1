/*
 * Queues a PermissionRequest in a static queue and starts this activity in a new task. On onCreate
 * or onNewIntent, it hands every queued request to a fresh SupportRequestFragment. The queue
 * outlives any single activity instance.
 */
package request;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayDeque;
import java.util.Queue;

import arch.talent.permissions.PermissionRequest;

/**
 * A see-through activity that hosts requests made from a context without an activity (a service,
 * the application).
 */
public class RequestActivity extends FragmentActivity {

    public static final Starter starter = new Starter();

    private static final Queue<PermissionRequest> pending = new ArrayDeque<>();

    public static final class Starter {

        public void start(Context context, PermissionRequest request) {
            pending.offer(request);
            Intent intent = new Intent(context, RequestActivity.class);
            // Needed because start may be called from a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handOn();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handOn();
    }

    private void handOn() {
        PermissionRequest request;
        // Drains the whole queue, so several requests queued before the activity runs each get
        // their own fragment.
        while ((request = pending.poll()) != null) {
            new SupportRequestFragment().request(getSupportFragmentManager(), request);
        }
    }
}
