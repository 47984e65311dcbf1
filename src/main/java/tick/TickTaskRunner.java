package tick;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs the tasks that wait for the minute tick, once per tick, in the order they were added.
 * One task that throws does not stop the others.
 */
public class TickTaskRunner {

    public interface TickTask {
        void onTick(Context context);
    }

    private static final List<TickTask> TASKS = new CopyOnWriteArrayList<>();

    public static void add(TickTask task) {
        TASKS.add(task);
    }

    public static void run(Context context) {
        for (TickTask task : TASKS) {
            try {
                task.onTick(context);
            } catch (RuntimeException e) {
                Log.e("TickTaskRunner", "tick task failed", e);
            }
        }
    }
}
