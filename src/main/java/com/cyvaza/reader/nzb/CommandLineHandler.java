package com.cyvaza.reader.nzb;

/**
 * Keeps the file given on the command line until the main window can open it.
 */
public final class CommandLineHandler {

	/** the path given on the command line, or null */
	private static String pending = null;

	/**
	 * Called before the window exists.
	 * @param arg the program's first argument
	 */
	public final void handle(String arg) {
		pending = arg;
	}

	/**
	 * @return the path given on the command line, once; null after that
	 */
	public static synchronized String takePending() {
		String path = pending;
		pending = null;
		return path;
	}
}
