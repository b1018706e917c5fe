/*
 * Double-click listener on the favourites table. It looks up the selected row's group name in
 * favoriteGroups by index and opens that group in a new main-window tab.
 */
package com.cyvaza.reader.ui;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;

final class ListDoubleClickListener implements IDoubleClickListener {

		private GroupsPanel searchView = null;
		
		ListDoubleClickListener(GroupsPanel searchView) {
			this.searchView = searchView;
		}
		
		public final void doubleClick(DoubleClickEvent event) {
			final int index = this.searchView.favoritesViewer.getTable().getSelectionIndex();
			final String entry = (String) this.searchView.favoriteGroups.elementAt(index);
			MainWindow.getInstance().openTab(entry);
		}
	}
