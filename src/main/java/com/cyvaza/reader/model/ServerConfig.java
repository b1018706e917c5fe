package com.cyvaza.reader.model;

/**
 * Connection settings. Defaults are host "server1", port 119, one connection, zero threads, and
 * empty strings for username, password and domain.
 */
public final class ServerConfig {
	private String host = "server1";
	private String username = "";
	private int port = 119;
	private String password = "";
	private String domain = "";
	private int connections = 1;
	private int threads = 0;

	public final String getUsername() {
		return username;
	}

	public final void setUsername(String username) {
		this.username = username;
	}

	public final int getConnections() {
		return connections;
	}

	public final void setConnections(int connections) {
		this.connections = connections;
	}

	/**
	 * There is no setter for host, so it keeps its default for the object's life.
	 */
	public final String getHost() {
		return host;
	}

	public final String getDomain() {
		return domain;
	}

	public final void setDomain(String domain) {
		this.domain = domain;
	}

	public final int getPort() {
		return port;
	}

	public final void setPort(int port) {
		this.port = port;
	}

	public final String getPassword() {
		return password;
	}

	public final void setPassword(String password) {
		this.password = password;
	}

	public final int getThreads() {
		return threads;
	}

	public final void setThreads(int threads) {
		this.threads = threads;
	}
}
