package app.worker;

/**
 * Last message of the similar-photo scan: the path being read, or the error that stopped it.
 */
public class WorkerState {
    public static String message = "";
}
