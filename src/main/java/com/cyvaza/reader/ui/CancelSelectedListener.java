package com.cyvaza.reader.ui;

import com.cyvaza.reader.download.DownloadTask;
import com.cyvaza.reader.download.TaskQueue;

import java.util.Iterator;
import java.util.Vector;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Moves the selected tasks to the back of the queue.
 * 
 * 
 */
final class CancelSelectedListener implements Listener {

    /**
     * Owner for this list.
     */
    private DownloadPanel window;

    /**
     * Default constructor.
     * 
     * @param aWindow the owner.
     */
    CancelSelectedListener(final DownloadPanel aWindow) {
        super();
        this.window = aWindow;
    }

    /**
     * {@inheritDoc}
     * 
     */
    public final void handleEvent(final Event event) {
        // Collect the selected items and move them
        // to the back of the queue.
        final Vector<DownloadTask> lst = new Vector<DownloadTask>();
        final int[] thePojos = this.window.tableViewer.getTable()
                .getSelectionIndices();
        // Collected from last to first before any move. Each moveToBack appends, so selection [2,
        // 5] ends the queue with 5, 2, which reverses their relative order.
        int j = thePojos.length;
        for (; j > 0; j--) {
            lst.add(TaskQueue.getInstance().getJob(
                    thePojos[j - 1]));
        }
        final Iterator<DownloadTask> i = lst.iterator();
        while (i.hasNext()) {
            final DownloadTask tmp = i.next();
            TaskQueue.getInstance().moveToBack(tmp);
        }

        // Rebuilds the virtual table so every row is fetched again in the new order.
        this.window.tableViewer.getTable().removeAll();
        this.window.tableViewer.getTable().clearAll();

        // Assign updated job list count as table length.
        this.window.tableViewer.getTable().setItemCount(
                TaskQueue.getInstance().jobCount());
    }
}
