package request;

/**
 * One step that gets a permission for the app (a settings page, a dialog, a service start).
 */
public abstract class BaseRequest {

    public abstract void execute();

    /**
     * Called by the step once its permission is there; a step that leads on overrides it.
     */
    public void onPermissionGranted() {
    }
}
