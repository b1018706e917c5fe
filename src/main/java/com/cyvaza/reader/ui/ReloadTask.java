/*
 * Runnable that has the attachment panel refresh its table when it runs.
 */
package com.cyvaza.reader.ui;

final class ReloadTask implements Runnable {
	
	private AttachmentPanel downloadView = null;
	
	ReloadTask(AttachmentPanel downloadView) {
		this.downloadView = downloadView;
	}
	
	public final void run() {
		this.downloadView.refreshTable();
	}

}
