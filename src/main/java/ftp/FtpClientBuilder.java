/*
 * Holds client settings in fields with defaults and turns them into a DefaultFtpClient in build().
 * build() first checks that the host resolves. It then rejects a session filter set together with
 * blocked addresses or subnets. Finally it picks one of two DefaultFtpClient constructors: the
 * filter one when both block lists are null, the list one otherwise.
 */
package ftp;

import ads.config.ClientConfig;
import ads.config.ClientConfigBuilder;
import ads.config.ClientRuntimeException;
import net.Subnet;
import filter.SessionFilter;
import impl.DefaultFtpClient;
import server.session.SessionCallback;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

public class FtpClientBuilder {
	private String host;
	private int port = 21;
	private boolean passiveMode = false;
	private SessionCallback callback;
	private ClientConfig config = new ClientConfigBuilder().build();
	private SessionFilter sessionFilter = null;
	private List<InetAddress> blockedAddresses;
	private List<Subnet> blockedSubnets;
	private int timeout = 300;

	public FtpClient build() {
		// verify host
		try {
			// The host is resolved only so that a bad name fails early; the result is discarded
			// and the host string itself is passed on, so an unresolvable name throws
			// ClientRuntimeException before any client exists.
			InetAddress.getByName(this.host);
		} catch (UnknownHostException e) {
			throw new ClientRuntimeException("Unknown host", e);
		}

		// a sessionFilter cannot be combined with blockedAddresses or blockedSubnets
		SessionFilter clientSessionFilter = this.sessionFilter;
		if (clientSessionFilter != null && (this.blockedAddresses != null || this.blockedSubnets != null)) {
			throw new IllegalStateException("Usage of SessionFilter in combination with blockedAddesses/subnets is not supported. ");
		}

		// initiate the FtpClient 
		if ((this.blockedAddresses == null) && (this.blockedSubnets == null)) {
			return new DefaultFtpClient(this.host, this.port, this.passiveMode, this.callback, this.config,
					this.timeout, clientSessionFilter);
		} else {
			// At least one list is non-null here; the other may still be null and is passed as is.
			return new DefaultFtpClient(this.host, this.port, this.passiveMode, this.callback, this.config,
					this.timeout, this.blockedAddresses, this.blockedSubnets);
		}
	}

	/**
	 * The address to listen on; left unset, build() resolves null, the loopback address.
	 */
	public void setHost(String host) {
		this.host = host;
	}

	public void setPort(int port) {
		this.port = port;
	}
}
