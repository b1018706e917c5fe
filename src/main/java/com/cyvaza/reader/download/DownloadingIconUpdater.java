/*
 * ArticleJob.download() posts this through asyncExec; it sets the downloading icon in column 0 if
 * the row still exists, then sets the article status to 4 even when the row is gone.
 */
package com.cyvaza.reader.download;

import com.cyvaza.reader.ui.MainWindow;
import com.cyvaza.reader.util.ImageCache;

import org.eclipse.jface.resource.ImageDescriptor;

final class DownloadingIconUpdater implements Runnable {
	private ArticleJob task = null;
	DownloadingIconUpdater(ArticleJob task) {
		this.task = task;
	}
	public final void run() { 
		if (ArticleJob.isItemAlive(this.task.article.getTableItem())) {
			this.task.article.getTableItem().setImage(0, 
				ImageCache.getImage(
						ImageDescriptor.createFromFile(MainWindow.class, "/downloading.gif")));
		}
		this.task.article.setStatus(4);
	}    		
}
