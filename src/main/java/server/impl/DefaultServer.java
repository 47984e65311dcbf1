package server.impl;

import ads.config.ConfigException;
import ads.config.Startable;
import ftp.FtpClient;
import server.core.ServerException;
import server.core.ServerStatus;

/**
 * A server over a context: starting needs at least one listener; stopping stops every listener.
 */
public class DefaultServer implements Startable {

	private final ServerContext context;

	public DefaultServer(ServerContext context) {
		this.context = context;
	}

	@Override
	public void start() throws ServerException {
		if (context.getHandlers().isEmpty()) {
			throw new ConfigException("No listener added");
		}
		context.setStatus(ServerStatus.STARTED);
	}

	@Override
	public void stop() {
		for (FtpClient client : context.getHandlers().values()) {
			client.stop();
		}
		context.setStatus(ServerStatus.STOPPED);
	}
}
