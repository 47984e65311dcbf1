/*
 * Exposes a client's session callback, port and config, takes transfer listeners, and stops the
 * client.
 */
package ftp;

import ads.config.ClientConfig;
import transfer.TransferListener;
import server.session.SessionCallback;

public interface FtpClient {
	SessionCallback getCallback();

	int getPort();

	void addListener(TransferListener listener);

	ClientConfig getConfig();

	void stop();
}
