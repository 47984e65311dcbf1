/*
 * Holds a listener's host, port, mode, timeout and config, plus a thread-safe list of transfer
 * listeners. The two public constructors choose how connections are screened: one sets a session
 * filter and leaves both blocklists null, the other sets the blocklists and leaves the filter
 * null. The getters of the mode that was not chosen therefore return null. stop sets a flag that
 * isStopped reports and drops every registered listener.
 */
package impl;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ads.config.ClientConfig;
import filter.SessionFilter;
import ftp.FtpClient;
import net.Subnet;
import server.session.SessionCallback;
import transfer.TransferListener;

/**
 * The listener FtpClientBuilder builds: where it listens and how its connections are set up.
 */
public class DefaultFtpClient implements FtpClient {

	private final String host;

	private final int port;

	private final boolean passiveMode;

	private final SessionCallback callback;

	private final ClientConfig config;

	private final int timeout;

	private final SessionFilter sessionFilter;

	private final List<InetAddress> blockedAddresses;

	private final List<Subnet> blockedSubnets;

	/**
	 * Copy-on-write, so listeners can be added from one thread while another iterates over the
	 * list.
	 */
	private final List<TransferListener> listeners = new CopyOnWriteArrayList<>();

	/**
	 * Volatile, so a stop on one thread is seen by other threads that poll isStopped.
	 */
	private volatile boolean stopped;

	public DefaultFtpClient(String host, int port, boolean passiveMode, SessionCallback callback,
			ClientConfig config, int timeout, SessionFilter sessionFilter) {
		this(host, port, passiveMode, callback, config, timeout, sessionFilter, null, null);
	}

	public DefaultFtpClient(String host, int port, boolean passiveMode, SessionCallback callback,
			ClientConfig config, int timeout, List<InetAddress> blockedAddresses, List<Subnet> blockedSubnets) {
		this(host, port, passiveMode, callback, config, timeout, null, blockedAddresses, blockedSubnets);
	}

	/**
	 * Shared by both public constructors; each of them passes null for the screening mode it does
	 * not use.
	 */
	private DefaultFtpClient(String host, int port, boolean passiveMode, SessionCallback callback,
			ClientConfig config, int timeout, SessionFilter sessionFilter, List<InetAddress> blockedAddresses,
			List<Subnet> blockedSubnets) {
		this.host = host;
		this.port = port;
		this.passiveMode = passiveMode;
		this.callback = callback;
		this.config = config;
		this.timeout = timeout;
		this.sessionFilter = sessionFilter;
		this.blockedAddresses = blockedAddresses;
		this.blockedSubnets = blockedSubnets;
	}

	@Override
	public SessionCallback getCallback() {
		return callback;
	}

	@Override
	public int getPort() {
		return port;
	}

	public String getHost() {
		return host;
	}

	public int getTimeout() {
		return timeout;
	}

	public boolean isPassiveMode() {
		return passiveMode;
	}

	public SessionFilter getSessionFilter() {
		return sessionFilter;
	}

	public List<InetAddress> getBlockedAddresses() {
		return blockedAddresses;
	}

	public List<Subnet> getBlockedSubnets() {
		return blockedSubnets;
	}

	@Override
	public void addListener(TransferListener listener) {
		listeners.add(listener);
	}

	@Override
	public ClientConfig getConfig() {
		return config;
	}

	@Override
	public void stop() {
		stopped = true;
		listeners.clear();
	}

	public boolean isStopped() {
		return stopped;
	}
}
