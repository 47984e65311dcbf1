/*
 * Thin wrapper that owns one ServerContext: handlers and network settings are registered on it,
 * each server from createService() is built on that same context, and getStatus() reads from it.
 */
package ads.config;

import ftp.FtpClient;
import server.core.ServerStatus;
import server.impl.DefaultServer;
import server.impl.ServerContext;

public class ClientFacade {

	private ServerContext client;

	public ClientFacade() {
		client = new ServerContext();
	}

	public void addHandler(String key, FtpClient value) {
		client.addHandler(key, value);
	}

	public Startable createService() {
		return new DefaultServer(client);
	}

	public ServerStatus getStatus() {
		return client.getStatus();
	}

	public void setConfig(NetworkSettings config) {
		client.setNetworkSettings(config);
	}

}
