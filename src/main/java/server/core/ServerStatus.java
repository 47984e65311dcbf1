package server.core;

/**
 * Whether the server built over a context is running.
 */
public enum ServerStatus {
	STOPPED, STARTED
}
