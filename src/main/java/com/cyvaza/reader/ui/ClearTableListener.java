package com.cyvaza.reader.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Handles events of the Clear Table action.
 * 
 * 
 */
final class ClearTableListener implements Listener {

    /**
     * Owner for this file list.
     */
    private FileListPanel window;

    /**
     * Default constructor.
     * 
     * @param aWindow the owner.
     */
    ClearTableListener(final FileListPanel aWindow) {
        super();
        this.window = aWindow;
    }

    /**
     * {@inheritDoc}
     * 
     */
    public final void handleEvent(final Event event) {
        // Setting the count to zero empties the virtual table. The downloaded state is then reset
        // on the main window.
        this.window.fileViewer.getTable().setItemCount(0);
        this.window.fileViewer.getTable().clearAll();
        MainWindow.getInstance().resetDownloaded();
    }
}
