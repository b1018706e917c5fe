package com.cyvaza.reader.model;

/**
 * Versioned key. version starts at 0 and key stays null until set.
 */
public final class TextSetting {
	private int version = 0;
	private String key;

	public final int getVersion() {
		return version;
	}

	public final void setVersion(int version) {
		this.version = version;
	}

	public final String getKey() {
		return key;
	}

	public final void setKey(String key) {
		this.key = key;
	}
}
