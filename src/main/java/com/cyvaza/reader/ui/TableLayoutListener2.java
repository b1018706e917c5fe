/*
 * On each resize of the log table, applies an 80/20 column-weight layout so the two columns share
 * the new width.
 */
package com.cyvaza.reader.ui;

import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class TableLayoutListener2 implements Listener {
    TableLayoutListener2(LogView logView) {
        this.owner = logView;
    }
    private LogView owner;
    public final void handleEvent(Event e) {
        // Other event types, and resizes of other widgets, are ignored.
        if((e.type == SWT.Resize) && (e.widget == this.owner.tableViewer.getTable())) {
            // A new TableLayout is built on every resize; a 500-pixel width splits into about 400
            // and 100, and true lets the user resize the columns.
            TableLayout lo = new TableLayout();
            lo.addColumnData(new ColumnWeightData(80, true));
            lo.addColumnData(new ColumnWeightData(20, true));
            this.owner.tableViewer.getTable().setLayout(lo);
            this.owner.tableViewer.getTable().redraw();
        }
    }
}
