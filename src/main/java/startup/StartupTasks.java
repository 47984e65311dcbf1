/*
 * Queues tasks until run is first called. After that, add runs each new task at once on the
 * caller's thread.
 */
package startup;

import java.util.ArrayList;
import java.util.List;

/**
 * Tasks the ad SDK runs once, at the end of its initialisation.
 */
public final class StartupTasks {

    private static final StartupTasks INSTANCE = new StartupTasks();

    private final List<Runnable> tasks = new ArrayList<>();
    private boolean ran;

    private StartupTasks() {
    }

    public static StartupTasks getInstance() {
        return INSTANCE;
    }

    public synchronized void add(Runnable task) {
        if (ran) {
            task.run();
        } else {
            tasks.add(task);
        }
    }

    public synchronized void run() {
        if (ran) {
            return;
        }
        // Set before the loop, so a task that calls add during run is run immediately. If a task
        // throws, the tasks after it never run.
        ran = true;
        for (Runnable task : tasks) {
            task.run();
        }
        tasks.clear();
    }
}
