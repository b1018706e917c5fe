/*
 * Copies the search field text into the panel and turns searching off when that text is empty. It
 * then resets the sort column to 0 and reloads the items.
 */
package com.cyvaza.reader.ui;

final class ResetSearchTask implements Runnable {
	private SearchKeyListener owner;

	ResetSearchTask(SearchKeyListener owner) {
		this.owner = owner;
	}

	
	public final void run() {
		owner.panel.searching = true;
		owner.panel.searchText = owner.panel.searchField.getText();
		if (owner.panel.searchText.equals("")) {
			owner.panel.searching = false;
		}
		owner.panel.sortColumn = 0;
		owner.panel.reloadItems();
	}
}
