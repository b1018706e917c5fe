package com.cyvaza.reader.ui;

import com.cyvaza.reader.util.ImageCache;

import org.eclipse.jface.action.StatusLineManager;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * 
 * Display an error message in the status bar.
 * 
 * 
 */
final class ErrorMessageRunnable implements Runnable {

    /**
     * The owner window.
     */
    private MainWindow window;

    /**
     * Default constructor.
     * 
     * @param aWindow the owner whose status line is updated.
     */
    ErrorMessageRunnable(final MainWindow aWindow) {
        super();
        this.window = aWindow;
    }

    /**
     * {@inheritDoc}
     * 
     */
    public final void run() {
        // titleSuffix must not be null. An empty suffix shows the title alone; otherwise an icon
        // is shown with title and suffix joined.
        if (this.window.titleSuffix.equals("")) {
            this.window.statusLine.setErrorMessage(this.window.titleText);
        } else {
            final StatusLineManager manager = this.window.statusLine;
            manager.setErrorMessage(ImageCache.getImage(ImageDescriptor.createFromFile(MainWindow.class, "/ni0005-16.gif")),
                this.window.titleText + this.window.titleSuffix);
        }
    }

}
