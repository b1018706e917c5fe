/*
 * Listener that empties the log table, then tells the main window to reset its failed state.
 */
package com.cyvaza.reader.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class ClearTableListener2 implements Listener {
    ClearTableListener2(LogView logView) {
        this.owner = logView;
    }
    private LogView owner;
    public final void handleEvent(Event e) {
        // Setting the item count to zero removes all rows, so clearAll then runs on an empty
        // table.
        this.owner.tableViewer.getTable().setItemCount(0);
        this.owner.tableViewer.getTable().clearAll();
        MainWindow.getInstance().resetFailed();
    }
}
