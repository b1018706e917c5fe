package com.cyvaza.reader.ui;

import com.cyvaza.reader.download.DownloadTask;
import com.cyvaza.reader.download.TaskQueue;

import java.util.Iterator;
import java.util.Vector;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Handles events of the Clear Finished Tasks action.
 * 
 * 
 */
final class ClearFinishedListener implements Listener {

    /**
     * Owner for this list.
     */
    private DownloadPanel window;

    /**
     * Default constructor.
     * 
     * @param aWindow the owner.
     */
    ClearFinishedListener(final DownloadPanel aWindow) {
        super();
        this.window = aWindow;
    }

    /**
     * {@inheritDoc}
     * 
     */
    public final void handleEvent(final Event event) {
        Vector<DownloadTask> vJobs = null;
        // Every task returned by takeAll is marked cancelled and then cancelled; no filtering by
        // state happens here.
        vJobs = TaskQueue.getInstance().takeAll();
        final Iterator<DownloadTask> i = vJobs.iterator();
        while (i.hasNext()) {
            DownloadTask tmp = i.next();
            tmp.markCancelled(true);
            tmp.cancel();
        }

        vJobs.removeAllElements();

        // Clears the rows and sets the count from the queue so the virtual table fetches again.
        this.window.tableViewer.getTable().removeAll();
        this.window.tableViewer.getTable().clearAll();

        // Assign updated job list count as table length.
        this.window.tableViewer.getTable().setItemCount(
                TaskQueue.getInstance().jobCount());
    }
}
