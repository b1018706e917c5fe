/*
 * Runs an ArticleClearTask, built with this listener, under a busy cursor on the main window's
 * display; showWhile runs it on the calling thread and returns when it finishes.
 */
package com.cyvaza.reader.ui;

import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class CacheRefreshListener implements Listener {
	final ArticleListPanel panel;

	CacheRefreshListener(ArticleListPanel panel) {
		this.panel = panel;
	}

	public final void handleEvent(Event e) {

		Display d = MainWindow.getInstance().getShell().getDisplay();

		ArticleClearTask tk = new ArticleClearTask(this);
		BusyIndicator.showWhile(d, tk);
	}
}
