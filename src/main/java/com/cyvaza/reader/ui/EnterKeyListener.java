/*
 * Pressing the Return key (SWT.CR) runs a ConnectTask on the calling thread under BusyIndicator,
 * with a busy cursor until it finishes; other keys and key releases do nothing.
 */
package com.cyvaza.reader.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

final class EnterKeyListener implements KeyListener {
	final GroupsPanel owner;

	EnterKeyListener(GroupsPanel groupsPanel) {
		super();
		this.owner = groupsPanel;
	}

	public final void keyPressed(KeyEvent e) {
		if (e.keyCode == SWT.CR) {
			ConnectTask c = new ConnectTask(this);
			BusyIndicator.showWhile(MainWindow.getInstance().getShell().getDisplay(), c);
		}
	}

	public final void keyReleased(KeyEvent e) {

	}
}
