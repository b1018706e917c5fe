package com.cyvaza.reader;

/**
 * Receives data objects.
 */
public interface Receiver {
	public void accept(final Object data);
}
