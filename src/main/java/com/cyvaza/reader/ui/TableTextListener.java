/*
 * Fills one row of the download table on demand from the shared task queue. Column 0 gets the task
 * name. Column 1 gets the group count for group-list tasks and a progress value for all other
 * tasks.
 */
package com.cyvaza.reader.ui;

import com.cyvaza.reader.download.DownloadTask;
import com.cyvaza.reader.download.GroupListTask;
import com.cyvaza.reader.download.TaskQueue;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

/**
 * Handles events for the table itself, text population.
 * 
 * 
 */
final class TableTextListener implements Listener {

    /**
     * Default constructor.
     * 
     * @param aWindow the owner.
     */
    TableTextListener(final DownloadPanel aWindow) {
        super();
    }

    /**
     * {@inheritDoc}
     */
    public final void handleEvent(final Event event) {
        // With an empty queue the row stays blank and elementAt is never reached.
        if (TaskQueue.getInstance().jobCount() == 0) {
            return;
        }
        try {
            final TableItem item = (TableItem) event.item;
            // event.index is used directly as the queue position; an exception, such as an index
            // past the end, is printed and the row is left as it was.
            final DownloadTask task = (DownloadTask) TaskQueue
                    .getInstance().getJobs().elementAt(event.index);
            if (task == null) {
                return;
            }
            item.setText(0, task.getName());
            if (task instanceof GroupListTask) {
                final GroupListTask t = (GroupListTask) task;
                item.setText(1, "" + t.getGroupCount());
            } else {
                // Controlled progress.
                if (task.getProgress() != 0) {
                    // Nonzero progress shows as a percentage, 42 giving "42 %"; exactly 0 shows
                    // "----".
                    item.setText(1, task.getProgress() + " %");
                } else {
                    item.setText(1, "----");
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }
}
