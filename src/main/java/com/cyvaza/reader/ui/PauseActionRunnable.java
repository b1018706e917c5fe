/*
 * UI-thread runnable that switches the download panel's shutdown item to shutdownOkImage through
 * updateShutdownIcon(false).
 */
package com.cyvaza.reader.ui;

final class PauseActionRunnable implements Runnable {

	/*
	 * Leerer Konstruktor
	 */
	PauseActionRunnable(TablePollThread pthread) {
		super();
	}

	public final void run() {
		DownloadPanel.getInstance().updateShutdownIcon(false);
	}
}
