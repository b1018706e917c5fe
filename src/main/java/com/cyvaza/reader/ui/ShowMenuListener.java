package com.cyvaza.reader.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;

/**
 * Handles events of the Show Menu action.
 * 
 * 
 */
final class ShowMenuListener implements Listener {
    /**
     * The menu to show.
     */
    private Menu menu;

    /**
     * Default constructor.
     * 
     * @param aWindow the owner window.
     * @param aMenu the menu to show.
     */
    ShowMenuListener(final MainWindow aWindow, final Menu aMenu) {
        super();
        this.menu = aMenu;
    }

    /**
     * {@inheritDoc}
     * 
     */
    public final void handleEvent(final Event event) {
        // Each event makes the menu given at construction visible; the window argument is not
        // kept.
        this.menu.setVisible(true);
    }
}
