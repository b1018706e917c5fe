/*
 * Handles checkbox toggles in the groups table. A checked row subscribes the group named in its
 * first column and an unchecked row unsubscribes it; favorites are then refreshed.
 */
package com.cyvaza.reader.ui;

import com.cyvaza.reader.cache.SubscriptionList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class SpaceToggleListener implements Listener {
	private GroupsPanel ff;

	SpaceToggleListener(GroupsPanel ff) {
		this.ff = ff;
	}

	public final void handleEvent(Event event) {
		// Selection events without SWT.CHECK detail, such as plain row clicks, are ignored.
		if (event.detail == SWT.CHECK) {
			TableItem ti = (TableItem)event.item;
			int idx = event.index;
			int sel = idx - ff.pendingRequests;
			if (sel < 0){
				ff.resetPendingRequests(0);
			}

			if (ti.getChecked()){
				// store selection
				SubscriptionList.getInstance().subscribe(ti.getText(0));
			}else{
				// clean
				SubscriptionList.getInstance().unsubscribe(ti.getText(0));
			}
			
			ff.refreshFavorites(true);
		}
	}
}
