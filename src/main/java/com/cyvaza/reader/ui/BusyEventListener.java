/*
 * Listener that removes the selected favourite group from the subscription list, then reloads the
 * list under a busy cursor and clears the panel's loading flag.
 */
package com.cyvaza.reader.ui;

import com.cyvaza.reader.cache.SubscriptionList;

import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class BusyEventListener implements Listener {
		
		final GroupsPanel searchView;
		
		BusyEventListener(GroupsPanel searchView) {
			this.searchView = searchView;
		}
		
		public final void handleEvent(Event e) {
			final int index = this.searchView.favoritesViewer.getTable().getSelectionIndex();
			// The table's selection index is used directly as the position in favoriteGroups, so
			// the table rows must keep the same order as that vector.
			final String entry = (String) this.searchView.favoriteGroups.elementAt(index);
			SubscriptionList.getInstance().unsubscribe(entry);
			final ListReloadTask runnable = new ListReloadTask(this);
			// showWhile runs the task on this thread and returns only when it ends, so loading is
			// reset after the reload.
			BusyIndicator.showWhile(MainWindow.getInstance().getShell().getDisplay(), runnable);
			this.searchView.loading = false;
		}
	}
