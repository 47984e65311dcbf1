/*
 * Mutable builder for NetworkSettings; each build() call creates a new DefaultNetworkSettings from
 * the current values, so the builder can be reused.
 */
package ads.config;

import server.impl.DefaultNetworkSettings;

public class NetworkSettingsBuilder {

	private int maxThreads = 10;

	private int bufferSize = 10;

	private boolean enabled;

	private int maxRetries;

	private int timeout;

	private int minDelay;

	/**
	 * Defaults are enabled, 3 retries, a timeout of 500 and zero minimum delay; threads and buffer
	 * size stay at 10 because they have no setter.
	 */
	public NetworkSettingsBuilder() {
		enabled = true;
		maxRetries = 3;
		timeout = 500;
		minDelay = 0;
	}

	public NetworkSettings build() {
		return new DefaultNetworkSettings(enabled, timeout, maxThreads, bufferSize,
				maxRetries, minDelay);
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void setMaxRetries(int maxRetries) {
		this.maxRetries = maxRetries;
	}

}
