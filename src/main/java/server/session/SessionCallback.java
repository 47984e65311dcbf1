package server.session;

/**
 * Secure-session settings of a listener and of its data connections (null when the connection is
 * plain).
 */
public interface SessionCallback {
}
