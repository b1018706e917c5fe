/*
 * Resize listener for the download panel's table. It rebuilds an 80:20 two-column weight layout
 * and redraws the table.
 */
package com.cyvaza.reader.ui;

import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class ViewLayoutListener implements Listener {
	
	private DownloadPanel view = null;
	
	ViewLayoutListener(DownloadPanel view) {
		this.view = view;
	}

	public final void handleEvent(Event e) {
		if (e.type != SWT.Resize) return;
		// Events of any other type, or from any widget other than this table, are ignored.
		if (e.widget != this.view.tableViewer.getTable()) return;

		TableLayout layout = new TableLayout();
		// The weights are relative, so a 300-pixel table splits into columns of about 240 and 60
		// pixels; both stay resizable.
		layout.addColumnData(new ColumnWeightData(80, true));
		layout.addColumnData(new ColumnWeightData(20, true));
		this.view.tableViewer.getTable().setLayout(layout);
		this.view.tableViewer.getTable().redraw();
	}
}
