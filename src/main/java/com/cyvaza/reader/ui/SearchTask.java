/*
 * Copies the search field text into the owner and enables searching only for non-empty text. It
 * then reloads the items and clears the loading flag.
 */
package com.cyvaza.reader.ui;

final class SearchTask implements Runnable {
	private BusyRunListener owner;

	SearchTask(BusyRunListener owner) {
		this.owner = owner;
	}

	
	public final void run() {
		owner.owner.searching = true;
		owner.owner.searchText = owner.owner.searchField.getText();
		if (owner.owner.searchText.equals("")) {
			owner.owner.searching = false;
		}
		owner.owner.reloadItems();
		// Cleared only after reloadItems has returned.
		owner.owner.loading = false;
	}
}
