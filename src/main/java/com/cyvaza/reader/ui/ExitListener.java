package com.cyvaza.reader.ui;

import com.cyvaza.reader.CyvazaReader;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Handles events of the Exit action.
 * 
 * 
 */
final class ExitListener implements Listener {

    /**
     * Default constructor.
     * 
     * @param aWindow the owner.
     */
    ExitListener(final MainWindow aWindow) {
        super();
    }

    /**
     * {@inheritDoc}
     * 
     */
    public final void handleEvent(final Event event) {
        // All exit handling is left to the application's syncAll.
        CyvazaReader.getInstance().syncAll();
    }
}
