/*
 * Runnable that restores the download panel's shutdown item to shutdownImage via
 * updateShutdownIcon(true); it keeps no reference to the poll thread.
 */
package com.cyvaza.reader.ui;

final class ResumeActionRunnable implements Runnable {

	/*
	 * Leerer Konstruktor
	 */
	ResumeActionRunnable(TablePollThread pollThread) {
		super();
	}

	public final void run() {
		DownloadPanel.getInstance().updateShutdownIcon(true);
	}
}
