/*
 * Collects client connection options and turns them into a ClientConfig through build(), which
 * first resolves both host names and fails fast if either cannot be resolved. In this class only
 * the constructor assigns values, so hosts, user agent, compression and the session callback keep
 * their Java defaults when passed on.
 */
package ads.config;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import server.impl.AddressFilter;
import server.impl.DefaultClientConfig;
import server.session.SessionCallback;

public class ClientConfigBuilder {

	private String primaryHost;

	private String secondaryHost;

	private Logger logger;

	private int connectTimeout;

	private String userAgent;

	private boolean verbose;

	private int port;

	private boolean secure;

	private AddressFilter filter;

	private boolean keepAlive;

	private boolean compressed;

	private SessionCallback config;

	/**
	 * Defaults are a connect timeout of 300, verbose on, port 0, not secure, no keep-alive, and an
	 * address filter built from an empty set with the flag true.
	 */
	public ClientConfigBuilder() {
		logger = LoggerFactory.getLogger(ClientConfigBuilder.class);
		connectTimeout = 300;
		verbose = true;
		port = 0;
		secure = false;
		filter = new AddressFilter(Collections.emptySet(), true);
		keepAlive = false;
	}

	/**
	 * Resolves the primary host before the secondary; an UnknownHostException from either is
	 * wrapped in the unchecked ClientRuntimeException with the lookup error as cause, so callers
	 * of build() need no throws clause.
	 */
	private void validateHosts() {
		try {
			InetAddress.getByName(primaryHost);
			InetAddress.getByName(secondaryHost);
		} catch (UnknownHostException e) {
			throw new ClientRuntimeException("Unknown host", e);
		}
	}

	public ClientConfig build() {
		// Validation comes before construction, so an unresolvable host means no config object is
		// created.
		validateHosts();
		return new DefaultClientConfig(connectTimeout, config, verbose, secure, userAgent,
				port, primaryHost, filter, secondaryHost, keepAlive,
				compressed);
	}

}
