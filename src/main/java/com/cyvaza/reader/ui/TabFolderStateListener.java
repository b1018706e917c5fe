/*
 * Handles minimize, maximize and restore on the bottom tab folder by resetting the splitter
 * weights between it and the main tab folder.
 */
package com.cyvaza.reader.ui;

import org.eclipse.swt.custom.CTabFolder2Listener;
import org.eclipse.swt.custom.CTabFolderEvent;

final class TabFolderStateListener implements CTabFolder2Listener {
    private MainWindow owner;

    TabFolderStateListener(MainWindow mainWindow) {
        this.owner = mainWindow;
    }

    public final void close(CTabFolderEvent event) {
        // Not used
    }

    public final void maximize(CTabFolderEvent event) {
        // Maximize and restore both return the splitter to the same 75/25 split.
        this.owner.bottomTabFolder.setMinimized(false);
        this.owner.splitter.setWeights(new int[] {75, 25});
    }

    public final void minimize(CTabFolderEvent event) {
        this.owner.bottomTabFolder.setMinimized(true);
        int tabHeight = this.owner.bottomTabFolder.getTabHeight();
        int size = this.owner.mainTabFolder.getSize().y + this.owner.bottomTabFolder.getSize().y;

        int topSize = size - tabHeight;

        // Leaves the bottom folder room for its tab row only: folders of 600 and 200 pixels with a
        // 25-pixel tab give size 800 and weights 96 and 3 plus 1, i.e. 96 and 4; the added 1 makes
        // up for integer truncation.
        this.owner.splitter.setWeights(new int[] {(100 * topSize) / size, (100 * tabHeight) / size + 1});
    }

    public final void restore(CTabFolderEvent event) {
        this.owner.bottomTabFolder.setMinimized(false);
        this.owner.splitter.setWeights(new int[] {75, 25});
    }

    public final void showList(CTabFolderEvent event) {
        // Not used
    }
}
