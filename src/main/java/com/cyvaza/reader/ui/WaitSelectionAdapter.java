/*
 * On selection, runs a TextSearchTask on the calling thread through BusyIndicator, so a busy
 * cursor shows until the task returns.
 */
package com.cyvaza.reader.ui;

import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class WaitSelectionAdapter extends SelectionAdapter {
	final GroupsPanel owner;

	WaitSelectionAdapter(GroupsPanel groupsPanel) {
		super();
		this.owner = groupsPanel;
	}

	public final void widgetSelected(SelectionEvent e) {
		TextSearchTask t = new TextSearchTask(this);
		BusyIndicator.showWhile(MainWindow.getInstance().getShell().getDisplay(), t);
	}
}
