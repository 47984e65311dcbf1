package server.core;

/**
 * A failure of the server or of its configuration.
 */
public class ServerException extends Exception {

	private static final long serialVersionUID = -1328383839917648990L;

	public ServerException(String message) {
		super(message);
	}

	public ServerException(String message, Throwable cause) {
		super(message, cause);
	}
}
