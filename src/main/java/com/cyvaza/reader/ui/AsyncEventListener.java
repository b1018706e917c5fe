/*
 * On any event, queues a RefreshTask2 built from this listener onto the display thread with
 * asyncExec, returning immediately.
 */
package com.cyvaza.reader.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class AsyncEventListener implements Listener {
	final GroupsPanel owner;

	AsyncEventListener(GroupsPanel groupsPanel) {
		super();
		this.owner = groupsPanel;
	}

	public final void handleEvent(Event event) {
		MainWindow.getInstance().getShell().getDisplay().asyncExec(new RefreshTask2(this));
	}
}
