package com.cyvaza.reader.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Handles events of the Toggle Shell action.
 * 
 * 
 */
final class ToggleShellListener implements Listener {

    /**
     * The owner window.
     */
    private MainWindow window;

    /**
     * Default constructor.
     * 
     * @param aWindow the owner whose shell is toggled.
     */
    ToggleShellListener(final MainWindow aWindow) {
        super();
        this.window = aWindow;
    }

    /**
     * {@inheritDoc}
     * 
     */
    public final void handleEvent(final Event event) {
        // Each event flips the shell's visibility: a visible shell is hidden and a hidden one is
        // shown.
        if (this.window.getShell().isVisible()) {
            this.window.getShell().setVisible(false);
        } else {
            this.window.getShell().setVisible(true);
        }
    }
}
