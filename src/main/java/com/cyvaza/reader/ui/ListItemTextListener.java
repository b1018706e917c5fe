/*
 * Listener that fills the event's table row with the group name stored in favoriteGroups at the
 * event's index.
 */
package com.cyvaza.reader.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class ListItemTextListener implements Listener {
		private GroupsPanel searchView = null;
		
		ListItemTextListener(GroupsPanel searchView) {
			this.searchView = searchView;
		}
		
		public final void handleEvent(Event e) {
			TableItem item = (TableItem)e.item;
			int index = e.index;
			final String entry = (String) this.searchView.favoriteGroups.elementAt(index);

			// The row has a single column holding only the name.
			item.setText(new String[] { entry });
		}
	}
