package com.cyvaza.reader.ui;

import com.cyvaza.reader.FileEntry;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class OpenSelectedListener implements Listener {
	
	private FileListPanel itemsView = null;
	
	OpenSelectedListener(FileListPanel itemsView) {
		this.itemsView = itemsView;
	}
	
	public final void handleEvent(Event e) {
		// Expects a selected row whose data is a FileEntry, as AddItemTask stores it; without a
		// selected row nothing is opened.
		int index = this.itemsView.fileViewer.getTable().getSelectionIndex();
		if (index < 0) return;
		TableItem item = this.itemsView.fileViewer.getTable().getItem(index);
		final FileEntry entry = (FileEntry)item.getData();
		this.itemsView.launchFile(entry);
	}
}
