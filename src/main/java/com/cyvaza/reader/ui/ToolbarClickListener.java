package com.cyvaza.reader.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Routes clicks from the two toolbar items given at construction to the owner's pageView: back
 * calls unqueueItem, forward calls queueItem.
 */
final class ToolbarClickListener implements Listener {
    private ToolItem backItem;
    private ToolItem forwardItem;
    private MainTabs owner;

    ToolbarClickListener(MainTabs owner, ToolItem backItem,
            ToolItem forwardItem) {
        this.owner = owner;
        this.backItem = backItem;
        this.forwardItem = forwardItem;
    }

    public final void handleEvent(Event e) {
        ToolItem item;
        // The source is cast to ToolItem and matched by identity; any other item falls through
        // both checks and is ignored.
        if ((item = (ToolItem) e.widget) == this.backItem) {
            this.owner.pageView.unqueueItem();
            return;
        }
        if (item == this.forwardItem)
            this.owner.pageView.queueItem();
    }
}
