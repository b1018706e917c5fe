/*
 * Runnable that recounts and reloads the groups panel's list through the newsgroups DAO. It loads
 * all groups, or, when a search query is set, only those whose name contains it. It then replaces
 * groupItems and sets the all-groups table's item count.
 */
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
			size = DAOFactory.getNewsgroupsDAO().countNewsgroups();
			searchView.resetPendingRequests(0);
		} else {
			// The query is wrapped in wildcards, so searching for comp passes %comp%, which
			// matches any name containing comp.
			size = DAOFactory.getNewsgroupsDAO().countNewsgroupsByName("%" + this.searchView.searchQuery + "%");
			searchView.resetPendingRequests(0);
		}

		// nothing stored yet: refresh the list once before counting again
		if (size == 0 && this.searchView.searchQuery == null) {
			// updateGroups(false) runs only when no update is already in progress.
			if (this.searchView.updating == false) this.searchView.updateGroups(false);
			// The count is taken again after the possible update, so the table size reflects what
			// is stored now.
			size = DAOFactory.getNewsgroupsDAO().countNewsgroups();
			searchView.resetPendingRequests(0);
		}

		if (this.searchView.searchQuery == null) {
			this.searchView.groupItems = DAOFactory.getNewsgroupsDAO().getNewsgroups("", this.searchView.filtered);
		} else {
			this.searchView.groupItems = DAOFactory.getNewsgroupsDAO().getNewsgroupsByName("", "%" + this.searchView.searchQuery + "%", this.searchView.filtered);
		}
		// The item count is set last, after groupItems has been replaced.
		this.searchView.allGroupsViewer.getTable().setItemCount(size);
	}

}
