package com.cyvaza.reader.ui;

import com.cyvaza.reader.cache.SubscriptionList;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class ServerCheckListener implements Listener {
    private GroupsPanel view;

    ServerCheckListener(GroupsPanel paramGroupsPanel) {
        this.view = paramGroupsPanel;
    }

    /**
     * Flips the selected row's check and subscribes or unsubscribes the name in its first column
     * to match.
     */
    public final void handleEvent(Event paramEvent) {
        // With no selection the index is -1 and getItem throws.
        int i = this.view.allGroupsViewer.getTable().getSelectionIndex();
        TableItem localTableItem;
        (localTableItem = this.view.allGroupsViewer.getTable().getItem(i))
                .setChecked(!localTableItem.getChecked());
        int j;
        if ((j = i - this.view.pendingRequests) < 0)
            this.view.resetPendingRequests(0);
        if (localTableItem.getChecked()) {
            SubscriptionList.getInstance().subscribe(localTableItem.getText(0));
            return;
        }
        SubscriptionList.getInstance().unsubscribe(localTableItem.getText(0));
    }
}
