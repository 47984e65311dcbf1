package util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>A default implementation of {@link ExceptionHandler} which rethrows
 * errors and logs any other caught exception.</p>
 */
public class LoggingExceptionHandler extends ExceptionHandler {

	private static final Logger log = LoggerFactory.getLogger(LoggingExceptionHandler.class);

	/**
	 * Rethrows errors and logs other exceptions as warnings.
	 */
	@Override
	public void handle(Throwable t) {
		// Errors propagate to the caller, so handle() can throw. Any other Throwable is only
		// logged and then swallowed.
		if (t instanceof Error) {
			throw ((Error) t);
		}
		log.warn("Unexpected exception.", t);
	}
}
