/*
 * Removes the table's selected download tasks from the shared queue and cancels each returned
 * task. It then resizes the virtual table to the queue's new job count.
 */
package com.cyvaza.reader.ui;

import com.cyvaza.reader.download.DownloadTask;
import com.cyvaza.reader.download.TaskQueue;

import java.util.Iterator;
import java.util.Vector;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Handles events of the Remove Selected action.
 * 
 * 
 */
final class RemoveSelectedListener implements Listener {

    /**
     * Owner for this list.
     */
    private DownloadPanel window;

    /**
     * Default constructor.
     * 
     * @param aWindow the owner.
     */
    RemoveSelectedListener(final DownloadPanel aWindow) {
        super();
        this.window = aWindow;
    }

    /**
     * {@inheritDoc}
     * 
     */
    public final void handleEvent(final Event event) {
        final int[] thePojos = this.window.tableViewer.getTable()
                .getSelectionIndices();
        // removeJobs takes the selected row indices and returns a vector of tasks; each is marked
        // cancelled before cancel() is called.
        final Vector<DownloadTask> vJobs = TaskQueue.getInstance()
                .removeJobs(thePojos);
        final Iterator<DownloadTask> i = vJobs.iterator();
        while (i.hasNext()) {
            DownloadTask tmp = i.next();
            tmp.markCancelled(true);
            tmp.cancel();
        }
        // Emptying the returned vector drops this handler's references to the tasks.
        vJobs.removeAllElements();
        // The rows are dropped and the count is reset to jobCount(), so the virtual table refills
        // rows on demand.
        this.window.tableViewer.getTable().removeAll();
        this.window.tableViewer.getTable().clearAll();

        // Assign updated job list count as table length.
        this.window.tableViewer.getTable().setItemCount(
                TaskQueue.getInstance().jobCount());
    }
}
