/*
 * On selection, runs an ApplyFilterTask built with this listener under a busy cursor; showWhile
 * keeps the UI thread busy until the task returns.
 */
package com.cyvaza.reader.ui;

import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Display;

final class SearchButtonListener extends SelectionAdapter {
	final ArticleListPanel panel;

	SearchButtonListener(ArticleListPanel panel) {
		this.panel = panel;
	}

	public final void widgetSelected(SelectionEvent e) {

			ApplyFilterTask r = new ApplyFilterTask(this);
		Display d = MainWindow.getInstance().getShell().getDisplay();
		BusyIndicator.showWhile(d,r);
	}
}
