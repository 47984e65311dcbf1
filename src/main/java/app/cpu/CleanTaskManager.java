package app.cpu;

import com.pririvo.cleaner.base.PermissionBaseActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import app.event.BoolHolder;
import model.CleanTaskItem;

/**
 * Runs one boost, battery-saver or CPU-cooler clean: asks for usage and accessibility access,
 * then starts FileAccessbilityService to stop the chosen apps and posts BoolHolder(true) so the
 * screen plays its cleaning step.
 */
public class CleanTaskManager {
    private static CleanTaskManager instance;

    private List<CleanTaskItem> tasks = new ArrayList<>();
    private int taskType;
    private String taskName;

    public static synchronized CleanTaskManager getInstance() {
        if (instance == null) {
            instance = new CleanTaskManager();
        }
        return instance;
    }

    /**
     * @param type 3 boost, 2 battery saver, 4 CPU cooler
     * @param from where the screen was opened from
     */
    public void startClean(final PermissionBaseActivity activity, List<CleanTaskItem> items, int type, String from) {
        synchronized (this) {
            tasks = new ArrayList<>(items);
        }
        taskType = type;
        taskName = from;
        activity.prepareForPermissionRequest();
        new UsagePermissionHandler(activity, true) {
            @Override
            public void onPermissionGranted() {
                new AccessibilityServiceStarter(activity).execute();
                EventBus.getDefault().post(new BoolHolder(true));
            }
        }.execute();
    }

    /**
     * Hands the apps of the last clean to the service that stops them, once.
     */
    public synchronized List<CleanTaskItem> takeTasks() {
        List<CleanTaskItem> list = tasks;
        tasks = new ArrayList<>();
        return list;
    }

    public String getTaskName() {
        return taskName;
    }

    public int getTaskType() {
        return taskType;
    }
}
