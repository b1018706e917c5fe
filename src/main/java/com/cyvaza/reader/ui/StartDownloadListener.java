package com.cyvaza.reader.ui;

import com.cyvaza.reader.download.TaskQueue;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Pauses all download tasks and toggles the pause/resume items.
 * 
 * 
 */
final class StartDownloadListener implements Listener {

    /**
     * Owner for this list.
     */
    private DownloadPanel window;

    /**
     * Default constructor.
     * 
     * @param aWindow the owner.
     */
    StartDownloadListener(final DownloadPanel aWindow) {
        super();
        this.window = aWindow;
    }

    /**
     * {@inheritDoc}
     * 
     */
    public final void handleEvent(final Event event) {
        // Disables pause and enables resume, then pauses every queued task.
        this.window.pauseItem.setEnabled(false);
        this.window.resumeItem.setEnabled(true);

        TaskQueue.getInstance().pauseAll();

    }
}
