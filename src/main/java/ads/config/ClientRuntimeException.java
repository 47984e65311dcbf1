/*
 * Unchecked exception for client setup failures; the config builder uses it to wrap failed host
 * lookups together with their cause.
 */
package ads.config;

public class ClientRuntimeException extends RuntimeException {

	private static final long serialVersionUID = -1328432839915898987L;

	public ClientRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}

	public ClientRuntimeException(String message) {
    super(message);
  }
}
