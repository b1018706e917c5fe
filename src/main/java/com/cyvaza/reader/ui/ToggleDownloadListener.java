package com.cyvaza.reader.ui;

import com.cyvaza.reader.postprocess.ShutdownManager;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Handles events of the toggle scheduling action.
 * 
 * 
 */
final class ToggleDownloadListener implements Listener {

    /**
     * Default constructor.
     * 
     * @param aWindow the owner.
     */
    ToggleDownloadListener(final DownloadPanel aWindow) {
        super();
    }

    /**
     * {@inheritDoc}
     * 
     */
    public final void handleEvent(final Event event) {
        // Toggle scheduling; the dialog is shown before enabling it
        if (ShutdownManager.getInstance().isScheduled()) {
            // Already scheduled: resume table polling and clear the flag.
            TablePollThread.getInstance().resume();
            ShutdownManager.getInstance().setScheduled(false);
        } else {
            final com.cyvaza.reader.ui.ShutdownDialog dialog =
                new com.cyvaza.reader.ui.ShutdownDialog(
                    MainWindow.getInstance().getShell());

            // Polling pauses and the flag is set after the dialog, whatever the dialog's outcome.
            // pause() also wakes the polling thread from its wait.
            dialog.open(MainWindow.getInstance());

            TablePollThread.getInstance().pause();

            ShutdownManager.getInstance().setScheduled(true);
        }
    }
}
