/*
 * Purges old records for the owning panel's group through the utility DAO, commits the shared
 * connection's transaction, and then reloads the panel's items. Reloading last lets the list show
 * the result of the purge.
 */
package com.cyvaza.reader.ui;

import com.cyvaza.reader.db.DAOFactory;

final class SaveAndCloseRunnable implements Runnable {

	private ArticleListPanel owner;

	SaveAndCloseRunnable(ArticleListPanel artList) {
		this.owner = artList;
	}

	public final void run() {
		DAOFactory.getUtilDAO().purgeOldRecords(owner.groupName);
		// Committen
		DAOFactory.getConnection().commitTransaction();

		this.owner.reloadItems();
	}
}
