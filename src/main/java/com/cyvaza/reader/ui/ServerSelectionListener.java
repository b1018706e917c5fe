package com.cyvaza.reader.ui;

import com.cyvaza.reader.model.TextSetting;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class ServerSelectionListener implements Listener {
    private GroupsPanel view;

    ServerSelectionListener(GroupsPanel paramGroupsPanel) {
        this.view = paramGroupsPanel;
    }

    /**
     * Table rows and groupList elements must share indices.
     */
    public final void handleEvent(Event paramEvent) {
        int i = this.view.allGroupsViewer.getTable().getSelectionIndex();
        // No selection gives -1, so no tab opens.
        if (i >= 0) {
            TextSetting localTextSetting = (TextSetting) this.view.groupItems
                    .elementAt(i);
            MainWindow.getInstance().openTab(localTextSetting.getName());
            return;
        }
    }
}
