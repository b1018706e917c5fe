/*
 * Selection listener that runs a ModeSwitchTask for the groups panel under a busy cursor on the
 * main window's display each time its widget is selected.
 */
package com.cyvaza.reader.ui;

import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class BusySelectionListener implements SelectionListener {
		
		final GroupsPanel searchView;
		
		BusySelectionListener(GroupsPanel searchView) {
			this.searchView = searchView;
		}
		
		/**
		 * Default selection, such as Enter, is ignored.
		 */
		public final void widgetDefaultSelected(SelectionEvent e) {
		}

		public final void widgetSelected(SelectionEvent selectionevent) {
        	final ModeSwitchTask runnable = new ModeSwitchTask(this);
        	BusyIndicator.showWhile(MainWindow.getInstance().getShell().getDisplay(), runnable);
		}
	}
