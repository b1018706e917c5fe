package com.cyvaza.reader;

import com.cyvaza.reader.ui.MainWindow;

/**
 * The Task used to dispose the system tray icon
 */
final class DisposeTask implements Runnable {
	
	/** 
	 * Constructor
	 */
	DisposeTask(CyvazaReader reader) {}
	
	/**
	 * Disposes the system tray icon.
	 */
	public final void run() {
		MainWindow.getInstance().systemTray.dispose();
	}
}
