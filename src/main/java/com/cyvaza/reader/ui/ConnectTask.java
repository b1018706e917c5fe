/*
 * Starts a search: clears the owner's filtered flag, stores the search field text as the query,
 * then reloads groups with that text.
 */
package com.cyvaza.reader.ui;

final class ConnectTask implements Runnable {
	private EnterKeyListener holder;

	ConnectTask(EnterKeyListener holder) {
		this.holder = holder;

	}

	public final void run() {
		holder.owner.filtered = false;
		holder.owner.searchQuery = holder.owner.searchText.getText();
		holder.owner.loadGroups(true, holder.owner.searchText.getText(), false);

	}
}
