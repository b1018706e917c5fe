/*
 * Listener that does nothing with any event it receives and keeps no reference to the window
 * passed in.
 */
package com.cyvaza.reader.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class PassiveEventListener implements Listener {

	public final void handleEvent(Event event) {
		return;
	}

	PassiveEventListener(MainWindow win) {
	};
}
