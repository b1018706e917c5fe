package com.cyvaza.reader.model;

/**
 * Connection settings. Defaults are name "server1", port 119, one connection, ssl 0 (off), and
 * empty strings for host, username and password.
 */
public final class ServerConfig {
	private String name = "server1";
	private String host = "";
	private int port = 119;
	private String username = "";
	private String password = "";
	private int connections = 1;
	private int ssl = 0;

	public final String getHost() {
		return host;
	}

	public final void setHost(String host) {
		this.host = host;
	}

	public final int getConnections() {
		return connections;
	}

	public final void setConnections(int connections) {
		this.connections = connections;
	}

	/**
	 * There is no setter for name, so it keeps its default for the object's life.
	 */
	public final String getName() {
		return name;
	}

	public final String getPassword() {
		return password;
	}

	public final void setPassword(String password) {
		this.password = password;
	}

	public final int getPort() {
		return port;
	}

	public final void setPort(int port) {
		this.port = port;
	}

	public final String getUsername() {
		return username;
	}

	public final void setUsername(String username) {
		this.username = username;
	}

	public final int getSsl() {
		return ssl;
	}

	public final void setSsl(int ssl) {
		this.ssl = ssl;
	}
}
