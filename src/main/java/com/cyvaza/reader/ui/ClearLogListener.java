/*
 * Listener that empties the log panel's text widget each time its event fires.
 */
package com.cyvaza.reader.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class ClearLogListener implements Listener {

	private CleanPanel logView = null;

	ClearLogListener(CleanPanel logView) {
		this.logView = logView;
	}
	
	public final void handleEvent(Event event) {
		this.logView.logText.setText("");
	}

}
