package com.cyvaza.reader.ui;

import com.cyvaza.reader.db.DAOFactory;

final class ReloadItemsTask implements Runnable {
	
	private GroupsPanel searchView = null;
	
	ReloadItemsTask(GroupsPanel panel) {
		this.searchView = panel;
	}
	
	public final void run() {
		int size = 0;

		if (this.searchView.searchQuery == null) {
			size = DAOFactory.getNewsgroupsDAO().countGroups();
			searchView.insertFavoritesGroups(0);
		} else {
			// The query is wrapped in % for a contains match; for example, abc becomes %abc%.
			size = DAOFactory.getNewsgroupsDAO().countMatchingGroups("%" + this.searchView.searchQuery + "%");
			searchView.insertFavoritesGroups(0);
		}

		// nothing stored yet: refresh the list once before counting again
		if (size == 0 && this.searchView.searchQuery == null) {
			// toggleUnreadFlag(false) runs only when no update is already in progress.
			if (this.searchView.updating == false) this.searchView.toggleUnreadFlag(false);
			size = DAOFactory.getNewsgroupsDAO().countGroups();
			searchView.insertFavoritesGroups(0);
		}

		if (this.searchView.searchQuery == null) {
			this.searchView.groupItems = DAOFactory.getNewsgroupsDAO().loadGroups(this.searchView.searchView.getSubscriptions().getGroupNames(), this.searchView.filtered);
		} else {
			this.searchView.groupItems = DAOFactory.getNewsgroupsDAO().loadMatchingGroups(this.searchView.searchView.getSubscriptions().getGroupNames(), "%" + this.searchView.searchQuery + "%", this.searchView.filtered);
		}
		// The table count comes from the count query above, not from the size of groupItems.
		this.searchView.allGroupsViewer.getTable().setItemCount(size);
	}

}
