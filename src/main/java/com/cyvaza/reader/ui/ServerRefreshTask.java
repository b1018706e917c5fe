package com.cyvaza.reader.ui;

import com.cyvaza.reader.FileEntry;

/**
 * Runnable that shows the given entry in the owner's image browser.
 */
final class ServerRefreshTask implements Runnable {
    private FileEntry server;
    private MainTabs owner;

    ServerRefreshTask(MainTabs paramMainTabs, FileEntry paramServer) {
        this.owner = paramMainTabs;
        this.server = paramServer;
    }

    public final void run() {
        this.owner.imageBrowser.addItem(this.server);
    }
}
