/*
 * Loads and saves the news server settings in server.properties in the working directory. The
 * singleton's constructor loads the file once; load builds a ServerConfig from the server.* keys
 * and decrypts the password through CipherHelper. save writes the same keys back, encrypting the
 * password, and then starts the ConnectionPool with the new config. getConfig returns null until a
 * config with a non-empty host has been loaded or saved.
 */
package com.cyvaza.reader;

import com.cyvaza.reader.model.ServerConfig;
import com.cyvaza.reader.net.ConnectionPool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * This class loads and saves the server information
 */
public final class ServerSettings {
	
	/** the current server configuration */	
	private ServerConfig config = null;
	
	/** The singleton instance */
	private static ServerSettings instance = null;
	
	/** 
	 * The server properties
	 */
	private Properties properties = new Properties();
	
	/**
	 * default Constructor
	 */
	private ServerSettings() {
		// Loading at construction means the first getInstance call reads the file.
		this.load();
	}
	
	/**
	 * Returns an instance of the ServerSettings
	 * @return ServerSettings
	 */
	public static ServerSettings getInstance() {
		if (instance == null) {
			instance = new ServerSettings();
		}
		return instance;
	}
	
	/**
	 * Loads the server configuration tokens from the persistent store and constructs a 
	 * ServerConfig
	 */
	public final void load() {
		try {
			
			File file = new File("server.properties");

			if (!file.exists()) {
				// Creating an empty file lets the stream below open on the first run; an empty
				// file leaves every setter uncalled.
				file.createNewFile();
			}			
			
			FileInputStream fis = new FileInputStream("server.properties");
			this.properties.load(fis);
			fis.close();
			
			ServerConfig config = new ServerConfig();
			if (properties.getProperty("server.host") != null) {
				config.setHost(properties.getProperty("server.host"));				
			}
			if (properties.getProperty("server.port") != null) {
				// Unparsable port, ssl or connection values are ignored, so "abc" leaves that
				// field at the ServerConfig default.
				try {
					config.setPort(Integer.parseInt(properties.getProperty("server.port")));
				} catch (Exception e) {
				}
			}			
			if (properties.getProperty("server.ssl") != null) {
				try {
					config.setSsl(Integer.parseInt(properties.getProperty("server.ssl")));
				} catch (Exception e) {
				}
			}			
			if (properties.getProperty("server.connections") != null) {
				try {
					config.setConnections(Integer.parseInt(properties.getProperty("server.connections")));
				} catch (Exception e) {
				}
			}						
			if (properties.getProperty("server.user") != null) {
				config.setUsername(properties.getProperty("server.user"));
			}			
			if (properties.getProperty("server.pwd") != null) {
				config.setPassword(properties.getProperty("server.pwd"));
				String pwd = config.getPassword();
				// An empty password is kept as is, because decrypt throws IllegalArgumentException
				// on empty input; on other failures decrypt returns null and that null is stored.
				if (!pwd.equals("")) {
					pwd = CipherHelper.getInstance().decrypt(config.getPassword());
				}
				config.setPassword(pwd);
			}
			
			// A config without a host is dropped, so any earlier config stays in place.
			if (!config.getHost().equals("")) {
				this.config = config;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}			
	}
	
	/**
	 * Saves the settings back to the file system
	 * @param config
	 */
	public final void save(ServerConfig config) {
		// The in-memory config is replaced before writing, so it changes even when the file write
		// fails.
		this.config = config;
		try {
			File file = new File("server.properties");
			
			if (!file.exists()) {
				file.createNewFile();
			}

			this.properties.setProperty("server.host", this.config.getHost());
			this.properties.setProperty("server.port", this.config.getPort() + "");
			this.properties.setProperty("server.ssl", this.config.getSsl() + "");
			this.properties.setProperty("server.connections", this.config.getConnections() + "");
			this.properties.setProperty("server.user", this.config.getUsername());
			
			String pwd = this.config.getPassword();
			if (!pwd.equals("")) {
				pwd = CipherHelper.getInstance().encrypt(this.config.getPassword());	
			}
			this.properties.setProperty("server.pwd", pwd);
			
			FileOutputStream fos = new FileOutputStream(file);
			// store writes every loaded property, including keys other than the six set here.
			this.properties.store(fos, "");
			fos.close();
			
			/* now start the connection pool with the saved configuration */
			ConnectionPool.getInstance().start(ServerSettings.getInstance().getConfig());			
		} catch (IOException e) {
			e.printStackTrace();
		}			
	}
	
	/**
	 * Returns the current configuration.
	 * @return ServerConfig
	 */
	public final synchronized ServerConfig getConfig() {
		return this.config;
	}

}
