/*
 * Listener whose handleEvent ignores every event; the constructor takes the main window but keeps
 * no reference to it.
 */
package com.cyvaza.reader.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class IdleEventListener implements Listener {

	public final void handleEvent(org.eclipse.swt.widgets.Event event) {
		return;
	}

	/*
	 * Leerer Konstruktor.
	 */
	IdleEventListener(MainWindow win) {
	};
}
