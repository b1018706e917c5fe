/*
 * Opens a main window tab named after the group at the selected table row, taking the TextSetting
 * from groupItems at the same index; with no selection nothing happens.
 */
package com.cyvaza.reader.ui;

import com.cyvaza.reader.model.TextSetting;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class ServerSelectionListener implements Listener {
    private GroupsPanel view;

    ServerSelectionListener(GroupsPanel view) {
        this.view = view;
    }

    public final void handleEvent(Event e) {
        int i = this.view.allGroupsViewer.getTable().getSelectionIndex();
        // getSelectionIndex gives -1 when no row is selected, which skips the lookup.
        if (i >= 0) {
            TextSetting group = (TextSetting) this.view.groupItems
                    .elementAt(i);
            MainWindow.getInstance().openTab(group.getName());
            return;
        }
    }
}
