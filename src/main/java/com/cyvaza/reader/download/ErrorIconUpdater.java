/*
 * assemble() posts this on failure; it sets column 0 of the article's row to the same image that
 * QueuedIconUpdater and StoppedIconUpdater use, if the row still exists.
 */
package com.cyvaza.reader.download;

import com.cyvaza.reader.ui.MainWindow;
import com.cyvaza.reader.util.ImageCache;

import org.eclipse.jface.resource.ImageDescriptor;

final class ErrorIconUpdater implements Runnable {
	private ArticleJob task = null;
	ErrorIconUpdater(ArticleJob task) {
		this.task = task;
	}
	public final void run() {
		if (ArticleJob.isItemAlive(this.task.article.getTableItem())) {
			this.task.article.getTableItem().setImage(0, 
				ImageCache.getImage(
						ImageDescriptor.createFromFile(MainWindow.class, "/ni0043-16.gif")));
		}
	}    		
}
