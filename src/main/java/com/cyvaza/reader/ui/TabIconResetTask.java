/*
 * Resets the main window's repair tab to its default icon when run.
 */
package com.cyvaza.reader.ui;

final class TabIconResetTask implements Runnable {

	TabIconResetTask(StatusPollThread target) {
		super();
	}

	public final void run() {
		MainWindow.getInstance().resetRepairIcon();
	}
}
