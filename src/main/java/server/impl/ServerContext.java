/*
 * Shared state of one server: its listeners by name in insertion order, its network settings, and
 * a status that starts as STOPPED.
 */
package server.impl;

import java.util.LinkedHashMap;
import java.util.Map;

import ads.config.NetworkSettings;
import ftp.FtpClient;
import server.core.ServerStatus;

/**
 * What a server runs on: its named listeners, its network settings and its status.
 */
public class ServerContext {

	private final Map<String, FtpClient> handlers = new LinkedHashMap<>();

	private NetworkSettings networkSettings;

	private ServerStatus status = ServerStatus.STOPPED;

	public synchronized void addHandler(String key, FtpClient value) {
		// If the key is already present, it keeps its position and gets the new listener.
		handlers.put(key, value);
	}

	public synchronized Map<String, FtpClient> getHandlers() {
		// Returns a copy made under the lock, so callers can iterate it while listeners are added.
		return new LinkedHashMap<>(handlers);
	}

	public NetworkSettings getNetworkSettings() {
		return networkSettings;
	}

	public void setNetworkSettings(NetworkSettings networkSettings) {
		this.networkSettings = networkSettings;
	}

	public ServerStatus getStatus() {
		return status;
	}

	/**
	 * Package-private, so only server.impl code such as DefaultServer can change the status.
	 */
	void setStatus(ServerStatus status) {
		this.status = status;
	}
}
