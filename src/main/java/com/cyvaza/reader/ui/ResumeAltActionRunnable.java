/*
 * Runnable that resets the shutdown tool item to its shutdownImage through
 * updateShutdownIcon(true); the poll thread argument is not kept.
 */
package com.cyvaza.reader.ui;

final class ResumeAltActionRunnable implements Runnable {

	/*
	 * Leerer Konstruktor
	 */
	ResumeAltActionRunnable(TablePollThread pollThread) {
		super();
	}

	public final void run() {
		DownloadPanel.getInstance().updateShutdownIcon(true);
	}
}
