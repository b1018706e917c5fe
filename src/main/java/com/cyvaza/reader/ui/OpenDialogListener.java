/*
 * Opens the speed-limiter dialog over the main window's shell each time the event fires.
 */
package com.cyvaza.reader.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Handles events Open Dialog action.
 * 
 * 
 */
final class OpenDialogListener implements Listener {

    /**
     * Default constructor.
     * 
     * @param aWindow the owner.
     */
    OpenDialogListener(final DownloadPanel aWindow) {
        super();
    }

    /**
     * {@inheritDoc}
     * 
     */
    public final void handleEvent(final Event event) {
        // A new dialog is built on every event, and the main window is passed to showSpeedLimiter.
        final SpeedLimiterDialog dialog = new SpeedLimiterDialog(
                MainWindow.getInstance().getShell());

        dialog.showSpeedLimiter(MainWindow.getInstance());
    }
}
