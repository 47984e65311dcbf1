package app.event;

/**
 * Posted when a permission the app asked for has been granted.
 */
public class PermissionGrantedEvent {
}
