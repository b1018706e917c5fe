package com.cyvaza.reader.ui;

import com.cyvaza.reader.net.PersistentCounter;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Handles events of the Refresh action.
 * 
 * 
 */
final class RefreshListener implements Listener {

    /**
     * Default constructor.
     * 
     * @param aWindow the owner.
     */
    RefreshListener(final DownloadPanel aWindow) {
        super();
    }

    /**
     * {@inheritDoc}
     * 
     */
    public final void handleEvent(final Event event) {
        // Resets the shared persistent counter; the panel passed at construction is not kept.
        PersistentCounter.getInstance().reset();
    }
}
