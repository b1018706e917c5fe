/*
 * Toggles the check mark of the row selected in the groups panel's table, then subscribes or
 * unsubscribes the group named in that row's first column to match the new state.
 */
package com.cyvaza.reader.ui;

import com.cyvaza.reader.cache.SubscriptionList;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class ServerCheckListener implements Listener {
    private GroupsPanel view;

    ServerCheckListener(GroupsPanel view) {
        this.view = view;
    }

    public final void handleEvent(Event e) {
        int i = this.view.allGroupsViewer.getTable().getSelectionIndex();
        TableItem item;
        (item = this.view.allGroupsViewer.getTable().getItem(i))
                .setChecked(!item.getChecked());
        int j;
        // When the selected row index is below pendingRequests, resetPendingRequests(0) is called
        // before the subscription changes.
        if ((j = i - this.view.pendingRequests) < 0)
            this.view.resetPendingRequests(0);
        // The branch reads the state just set, so a row that was unchecked before the click is
        // subscribed.
        if (item.getChecked()) {
            SubscriptionList.getInstance().subscribe(item.getText(0));
            return;
        }
        SubscriptionList.getInstance().unsubscribe(item.getText(0));
    }
}
