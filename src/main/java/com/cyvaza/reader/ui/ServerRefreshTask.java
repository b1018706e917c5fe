/*
 * Runnable that, when run, adds the FileEntry given at construction to the owning MainTabs'
 * imageBrowser.
 */
package com.cyvaza.reader.ui;

import com.cyvaza.reader.FileEntry;

final class ServerRefreshTask implements Runnable {
    private FileEntry entry;
    private MainTabs owner;

    ServerRefreshTask(MainTabs owner, FileEntry entry) {
        this.owner = owner;
        this.entry = entry;
    }

    public final void run() {
        this.owner.imageBrowser.addItem(this.entry);
    }
}
