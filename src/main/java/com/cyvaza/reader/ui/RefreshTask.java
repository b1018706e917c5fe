/*
 * Runnable that switches the main window's repair icon to its busy state.
 */
package com.cyvaza.reader.ui;

final class RefreshTask implements Runnable {
	
	RefreshTask(StatusPollThread poll) {}
	
	public final void run() {
		MainWindow.getInstance().setRepairIconBusy();
	}

}
