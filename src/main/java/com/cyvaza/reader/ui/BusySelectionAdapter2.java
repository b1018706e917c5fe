/*
 * When the widget is selected, runs a SetFlagRunnable on the calling thread under BusyIndicator,
 * so a busy cursor shows until it returns.
 */
package com.cyvaza.reader.ui;

import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class BusySelectionAdapter2 extends SelectionAdapter {
	final GroupsPanel owner;

	BusySelectionAdapter2(GroupsPanel groupsPanel) {
		super();
		this.owner = groupsPanel;
	}

	public final void widgetSelected(SelectionEvent e) {
		SetFlagRunnable c = new SetFlagRunnable(this);
		BusyIndicator.showWhile(MainWindow.getInstance().getShell().getDisplay(), c);
	}
}
