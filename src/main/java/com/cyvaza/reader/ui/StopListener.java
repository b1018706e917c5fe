package com.cyvaza.reader.ui;

import com.cyvaza.reader.download.TaskQueue;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Resumes all download tasks and toggles the pause/resume items.
 * 
 * 
 */
final class StopListener implements Listener {

    /**
     * Owner for this list.
     */
    private DownloadPanel window;

    /**
     * Default constructor.
     * 
     * @param aWindow the owner.
     */
    StopListener(final DownloadPanel aWindow) {
        super();
        this.window = aWindow;
    }

    /**
     * {@inheritDoc}
     * 
     */
    public final void handleEvent(final Event event) {
        // Enables pause and disables resume, then resumes every queued task.
        this.window.pauseItem.setEnabled(true);
        this.window.resumeItem.setEnabled(false);

        TaskQueue.getInstance().resumeAll();

    }
}
