/*
 * Runnable that adds one row for a file entry to the file list panel's table. The row shows the
 * entry's name and its type label, and the entry itself is stored as the row's data. It then
 * increments the main window's downloaded count.
 */
package com.cyvaza.reader.ui;

import com.cyvaza.reader.FileEntry;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.TableItem;

final class AddItemTask implements Runnable {
	
	private FileEntry entry = null;
	private FileListPanel itemsView = null;
	
	AddItemTask(FileListPanel itemsView, FileEntry entry) {
		this.itemsView = itemsView;
		this.entry = entry;
	}
	
	public final void run() {
		TableItem item = new TableItem(this.itemsView.fileViewer.getTable(), SWT.NONE);
		// The open listeners cast this row data back to FileEntry.
		item.setData(this.entry);
		item.setText(new String[] { this.entry.name, this.itemsView.getTypeLabel(this.entry) });

		MainWindow.getInstance().incrementDownloaded();
	}
}
