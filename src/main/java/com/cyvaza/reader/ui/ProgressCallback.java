/*
 * Receiver that ignores the object it is given and posts a CancelCheckTask to the UI thread with
 * asyncExec, so accept may be called from any thread.
 */
package com.cyvaza.reader.ui;

import com.cyvaza.reader.Receiver;

final class ProgressCallback implements Receiver {

	final ArticleListPanel owner;

	ProgressCallback(ArticleListPanel panel) {
		this.owner = panel;
	}

	public final void accept(Object callBack) {
		MainWindow.getInstance().getShell().getDisplay()
				.asyncExec(new CancelCheckTask(this));
	}
}
