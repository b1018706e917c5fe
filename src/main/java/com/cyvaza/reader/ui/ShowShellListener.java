package com.cyvaza.reader.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Handles events of the Show Shell action.
 * 
 * 
 */
final class ShowShellListener implements Listener {

    /**
     * The owner window.
     */
    private MainWindow window;

    /**
     * Default constructor.
     * 
     * @param aWindow the owner whose shell is shown.
     */
    ShowShellListener(final MainWindow aWindow) {
        super();
        this.window = aWindow;
    }

    /**
     * {@inheritDoc}
     * 
     */
    public final void handleEvent(final Event event) {
        // Only makes the owner's shell visible. Showing a shell that is already visible changes
        // nothing.
        this.window.getShell().setVisible(true);
    }
}
