/*
 * When Return is pressed, runs a ResetSearchTask under a busy cursor; that task reads the query,
 * resets sorting and reloads the panel. Other keys and all key releases do nothing.
 */
package com.cyvaza.reader.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Display;

final class SearchKeyListener implements KeyListener {
	final ArticleListPanel panel;

	SearchKeyListener(ArticleListPanel panel) {
		this.panel = panel;

	}

	
	public final void keyPressed(KeyEvent event) {
		if (event.keyCode == SWT.CR) {
			ResetSearchTask r = new ResetSearchTask(this);
			Display d = MainWindow.getInstance().getShell().getDisplay();
			BusyIndicator.showWhile(d, r);
		}
	}

	
	public final void keyReleased(KeyEvent event) {}
}
