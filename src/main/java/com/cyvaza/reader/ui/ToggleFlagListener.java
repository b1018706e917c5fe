/*
 * Listener that asks the groups panel to update its groups, passing true, each time its event
 * fires.
 */
package com.cyvaza.reader.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class ToggleFlagListener implements Listener {

		private GroupsPanel searchView = null;
		
		ToggleFlagListener(GroupsPanel searchView) {
			this.searchView = searchView;
		}
		
		public final void handleEvent(Event e) {
			this.searchView.updateGroups(true);
		}
	}
