/*
 * Selection adapter that runs a RefreshRunnable while SWT shows a busy cursor on the main window's
 * display.
 */
package com.cyvaza.reader.ui;

import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class BusySelectionAdapter extends SelectionAdapter {
		
		final GroupsPanel searchView;
		
		BusySelectionAdapter(GroupsPanel searchView) {
			this.searchView = searchView;
		}
		
		public final void widgetSelected(SelectionEvent e) {
        	// The runnable gets this adapter, whose searchView field leads back to the panel.
        	final RefreshRunnable runnable = new RefreshRunnable(this);
        	BusyIndicator.showWhile(MainWindow.getInstance().getShell().getDisplay(), runnable);
		}
	}
