/*
 * Holds a data connection's settings, read through the ClientConfig getters. The connect timeout
 * is the only value that can change after construction.
 */
package server.impl;

import ads.config.ClientConfig;
import server.session.SessionCallback;

/**
 * The data connection configuration that ClientConfigBuilder builds.
 */
public class DefaultClientConfig implements ClientConfig {

	/**
	 * Not final because setConnectTimeout replaces it. getReadTimeout returns this same field, so
	 * the two timeouts always match.
	 */
	private int connectTimeout;

	private final SessionCallback settings;

	private final boolean verbose;

	private final boolean secure;

	private final String userAgent;

	private final int port;

	private final String primaryHost;

	/**
	 * Must not be null, because getRetryCount reads its port set on each call. For example, a
	 * filter with ports 2121 and 2122 gives a retry count of 2.
	 */
	private final AddressFilter filter;

	private final String secondaryHost;

	private final boolean keepAlive;

	private final boolean compressed;

	public DefaultClientConfig(int connectTimeout, SessionCallback settings, boolean verbose, boolean secure,
			String userAgent, int port, String primaryHost, AddressFilter filter, String secondaryHost,
			boolean keepAlive, boolean compressed) {
		// Arguments are stored as given, with no checks, so null hosts, a null agent or null
		// settings reach the getters unchanged.
		this.connectTimeout = connectTimeout;
		this.settings = settings;
		this.verbose = verbose;
		this.secure = secure;
		this.userAgent = userAgent;
		this.port = port;
		this.primaryHost = primaryHost;
		this.filter = filter;
		this.secondaryHost = secondaryHost;
		this.keepAlive = keepAlive;
		this.compressed = compressed;
	}

	@Override
	public SessionCallback getSettings() {
		return settings;
	}

	@Override
	public String getPrimaryHost() {
		return primaryHost;
	}

	@Override
	public void setConnectTimeout(int timeout) {
		this.connectTimeout = timeout;
	}

	@Override
	public boolean isVerbose() {
		return verbose;
	}

	@Override
	public String getUserAgent() {
		return userAgent;
	}

	@Override
	public int getPort() {
		return port;
	}

	@Override
	public boolean isSecure() {
		return secure;
	}

	/**
	 * The one timeout the builder sets; setConnectTimeout changes it.
	 */
	@Override
	public int getReadTimeout() {
		return connectTimeout;
	}

	/**
	 * How many passive ports may be tried: the configured ones, or 0 for any free port.
	 */
	@Override
	public int getRetryCount() {
		return filter.getPorts().size();
	}

	@Override
	public String getSecondaryHost() {
		return secondaryHost;
	}

	@Override
	public boolean isKeepAlive() {
		return keepAlive;
	}

	@Override
	public boolean isCompressed() {
		return compressed;
	}
}
