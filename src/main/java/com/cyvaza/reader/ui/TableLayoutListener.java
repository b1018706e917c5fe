/*
 * Resize listener for the file list table. It rebuilds a two-column weight layout on each resize
 * and then redraws the table.
 */
package com.cyvaza.reader.ui;

import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class TableLayoutListener implements Listener {

		private FileListPanel itemsView = null;
		
		TableLayoutListener(FileListPanel itemsView) {
			this.itemsView = itemsView;
		}
		
		public final void handleEvent(Event e) {
			// Events of any other type, or from any widget other than the file table, are ignored.
			if (e.type != SWT.Resize) return;
			if (e.widget != this.itemsView.fileViewer.getTable()) return;
			TableLayout layout = new TableLayout();
			// Weights are relative, so a 500-pixel table gives columns of about 400 and 100
			// pixels; true keeps each column resizable.
			layout.addColumnData(new ColumnWeightData(80, true));
			layout.addColumnData(new ColumnWeightData(20, true));
			this.itemsView.fileViewer.getTable().setLayout(layout);
			this.itemsView.fileViewer.getTable().redraw();
		}
	}
