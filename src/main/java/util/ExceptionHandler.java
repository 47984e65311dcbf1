package util;

/**
 * Handles exceptions that callers catch.
 */
public abstract class ExceptionHandler {

	/**
	 * Every caller of getInstance() gets this one shared handler.
	 */
	private static ExceptionHandler instance = new LoggingExceptionHandler();

	/**
	 * Retrieve the current exception handler.
	 */
	public static ExceptionHandler getInstance() {
		return instance;
	}

	/**
	 * The invoker should call this method when it catches some exceptions.
	 *
	 * @param t The caught exception.
	 */
	public abstract void handle(Throwable t);
}
