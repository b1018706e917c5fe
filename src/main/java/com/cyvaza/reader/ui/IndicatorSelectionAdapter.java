/*
 * On selection, runs a ClearFlagRunnable on the calling thread under BusyIndicator on the main
 * window's display, showing a busy cursor until the runnable returns.
 */
package com.cyvaza.reader.ui;

import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class IndicatorSelectionAdapter extends SelectionAdapter {
	final GroupsPanel owner;

	IndicatorSelectionAdapter(GroupsPanel groupsPanel) {
		super();
		this.owner = groupsPanel;
	}

	public final void widgetSelected(SelectionEvent e) {
		ClearFlagRunnable r = new ClearFlagRunnable(this);
		BusyIndicator.showWhile(MainWindow.getInstance().getShell().getDisplay(), r);
	}
}
