/*
 * Listener that opens the selected favourite group in a main-window tab. With no selection the
 * index is -1, and it returns without doing anything.
 */
package com.cyvaza.reader.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class OpenSelectedOnEventListener implements Listener {
	
	private GroupsPanel searchView = null;
	
	OpenSelectedOnEventListener(GroupsPanel searchView) {
		this.searchView = searchView;
	}
	
	public final void handleEvent(Event e) {
		int index = this.searchView.favoritesViewer.getTable().getSelectionIndex();
		if (index < 0) return;
		final String entry = (String) this.searchView.favoriteGroups.elementAt(index);
		MainWindow.getInstance().openTab(entry);
	}
}
