/*
 * Runnable wrapper that passes one download task to the download panel's updateItem when it runs.
 */
package com.cyvaza.reader.ui;

import com.cyvaza.reader.download.DownloadTask;

final class DispatchTask implements Runnable {

	private DownloadPanel view = null;
	private DownloadTask item = null;
	
	DispatchTask(DownloadPanel view, DownloadTask item) {
		this.view = view;
		this.item = item;
	}
	
	public final void run() {
		this.view.updateItem(this.item);
	}

}
