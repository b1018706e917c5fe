package com.cyvaza.reader.ui;

import com.cyvaza.reader.download.DownloadTask;
import com.cyvaza.reader.download.TaskQueue;

import java.util.Iterator;
import java.util.Vector;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Moves the selected tasks to the front of the queue.
 * 
 * 
 */
final class DeleteSelectedListener implements Listener {

    /**
     * Owner for this list.
     */
    private DownloadPanel window;

    /**
     * Default constructor.
     * 
     * @param aWindow the owner.
     */
    DeleteSelectedListener(final DownloadPanel aWindow) {
        super();
        this.window = aWindow;
    }

    /**
     * {@inheritDoc}
     * 
     */
    public final void handleEvent(final Event event) {
        // Collect the selected items and move them
        // to the front of the queue.
        final Vector<DownloadTask> lst = new Vector<DownloadTask>();
        final int[] thePojos = this.window.tableViewer.getTable()
                .getSelectionIndices();
        // All tasks are collected before any move, because moving changes the indices. Walking the
        // selection last to first keeps the selected tasks' relative order: selection [2, 5] moves
        // job 5 to the front, then job 2, giving 2, 5.
        int j = thePojos.length;
        while (j > 0) {
            lst.add(TaskQueue.getInstance().getJob(
                    thePojos[j - 1]));
            j--;
        }
        final Iterator<DownloadTask> i = lst.iterator();
        while (i.hasNext()) {
            final DownloadTask tmp = i.next();
            TaskQueue.getInstance().moveToFront(tmp);
        }

        // Rebuilds the virtual table so every row is fetched again in the new order.
        this.window.tableViewer.getTable().removeAll();
        this.window.tableViewer.getTable().clearAll();

        // Assign updated job list count as table length.
        this.window.tableViewer.getTable().setItemCount(
                TaskQueue.getInstance().jobCount());
    }
}
