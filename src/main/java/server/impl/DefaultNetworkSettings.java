/*
 * Immutable value object that holds the network settings given to its constructor; each getter
 * returns one field unchanged.
 */
package server.impl;

import ads.config.NetworkSettings;

/**
 * The settings that NetworkSettingsBuilder builds.
 */
public class DefaultNetworkSettings implements NetworkSettings {

	private final boolean enabled;

	private final int readTimeout;

	private final int maxThreads;

	private final int bufferSize;

	private final int maxRetries;

	private final int minDelay;

	/**
	 * Values are stored without range checks, so a zero or negative thread count, buffer size,
	 * retry count or delay reaches callers as given.
	 */
	public DefaultNetworkSettings(boolean enabled, int readTimeout, int maxThreads, int bufferSize,
			int maxRetries, int minDelay) {
		this.enabled = enabled;
		this.readTimeout = readTimeout;
		this.maxThreads = maxThreads;
		this.bufferSize = bufferSize;
		this.maxRetries = maxRetries;
		this.minDelay = minDelay;
	}

	public int getMaxThreads() {
		return maxThreads;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public int getBufferSize() {
		return bufferSize;
	}

	public int getMaxRetries() {
		return maxRetries;
	}

	public int getReadTimeout() {
		return readTimeout;
	}

	public int getMinDelay() {
		return minDelay;
	}
}
