/*
 * Runnable that sets the favourites table's row count to the size of favoriteGroups and clears the
 * contents of every row.
 */
package com.cyvaza.reader.ui;

final class RefreshItemCountTask implements Runnable {
	
	private GroupsPanel searchView = null;
	
	RefreshItemCountTask(GroupsPanel searchView) {
		this.searchView = searchView;
	}
	
	public final void run() {
		// The table is skipped once disposed, since SWT calls on a disposed widget throw.
		if (this.searchView.favoritesViewer.getTable().isDisposed() == false) {
			this.searchView.favoritesViewer.getTable().setItemCount(this.searchView.favoriteGroups.size());
			this.searchView.favoritesViewer.getTable().clearAll();
		}
	}

}
