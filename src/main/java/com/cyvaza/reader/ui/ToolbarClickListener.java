package com.cyvaza.reader.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Sends clicks from the two given toolbar items to the owner's page view; clicks from any other
 * item do nothing.
 */
final class ToolbarClickListener implements Listener {
    private ToolItem item1;
    private ToolItem item2;
    private MainTabs owner;

    ToolbarClickListener(MainTabs paramMainTabs, ToolItem paramToolItem1,
            ToolItem paramToolItem2) {
        this.owner = paramMainTabs;
        this.item1 = paramToolItem1;
        this.item2 = paramToolItem2;
    }

    public final void handleEvent(Event paramEvent) {
        ToolItem localToolItem;
        // Every event source must be a ToolItem, or the cast throws.
        if ((localToolItem = (ToolItem) paramEvent.widget) == this.item1) {
            this.owner.pageView.unqueueItem();
            return;
        }
        if (localToolItem == this.item2)
            this.owner.pageView.queueItem();
    }
}
