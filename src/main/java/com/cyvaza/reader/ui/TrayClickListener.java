package com.cyvaza.reader.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Listener whose handleEvent does nothing with any event it receives.
 */
final class TrayClickListener implements Listener {
    TrayClickListener(MainWindow window) {
    }

    public final void handleEvent(Event e) {
    }
}
