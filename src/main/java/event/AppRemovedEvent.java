package event;

/**
 * Posted when an app has been uninstalled; holds its package name.
 */
public class AppRemovedEvent {
    private String packageName;

    public AppRemovedEvent(String packageName) {
        this.packageName = packageName;
    }
}
