/*
 * On the owner's first load it reloads the items and clears initialLoad; on later runs it only
 * sets loading.
 */
package com.cyvaza.reader.ui;

final class CancelCheckTask implements Runnable {
	
	private ProgressCallback worker = null;
	
	CancelCheckTask(ProgressCallback worker) {
		this.worker = worker;
	}
	
	public final void run() {
		if (worker.owner.initialLoad) {
			worker.owner.reloadItems();
			this.worker.owner.initialLoad = false;
		} else {
			worker.owner.loading = true;
		}
	}

}
