/*
 * Double-click listener for the file table. It takes the selected row, reads the FileEntry stored
 * as that row's data, and hands it to the panel's launchFile.
 */
package com.cyvaza.reader.ui;

import com.cyvaza.reader.FileEntry;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.swt.widgets.TableItem;

final class DoubleClickOpenListener implements IDoubleClickListener {

	private FileListPanel itemsView = null;
	
	DoubleClickOpenListener(FileListPanel itemsView) {
		this.itemsView = itemsView;
	}
	
	public final void doubleClick(DoubleClickEvent event) {
		int index = this.itemsView.fileViewer.getTable().getSelectionIndex();
		TableItem sel = this.itemsView.fileViewer.getTable().getItem(index);
		// AddItemTask stores the entry as the row data.
		final FileEntry fae = ((FileEntry)sel.getData());
		this.itemsView.launchFile(fae);
	}
}
