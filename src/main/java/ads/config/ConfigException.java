/*
 * Configuration error that is a ServerException, carrying a message and optionally the underlying
 * cause for callers that catch ServerException.
 */
package ads.config;

import server.core.ServerException;

public class ConfigException extends ServerException {

	private static final long serialVersionUID = -1328383839917648987L;

	public ConfigException(String message) {
		super(message);
	}

	public ConfigException(String message, Throwable cause) {
		super(message, cause);
	}
}
