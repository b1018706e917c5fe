package com.cyvaza.reader.ui;

final class CancelCheckTask implements Runnable {
	
	private ProgressCallback worker = null;
	
	CancelCheckTask(ProgressCallback worker) {
		this.worker = worker;
	}
	
	public final void run() {
		// On the initial load, items are reloaded and the menu updated; otherwise loading is only
		// flagged.
		if (worker.panel.initialLoad) {
			worker.panel.reloadItems();
			this.worker.panel.menu(false);
		} else {
			worker.panel.loading = true;
		}
	}

}
