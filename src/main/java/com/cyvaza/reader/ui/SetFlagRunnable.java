/*
 * Runnable that sets the owner's filtered flag, then reloads groups for the current search query
 * with true as the last argument.
 */
package com.cyvaza.reader.ui;

final class SetFlagRunnable implements Runnable {
    private BusySelectionAdapter2 owner;

    SetFlagRunnable(BusySelectionAdapter2 busySelectionAdapter2) {
        this.owner = busySelectionAdapter2;
    }

    public final void run() {
        this.owner.owner.filtered = true;
        this.owner.owner.loadGroups(true, this.owner.owner.searchQuery, true);
    }
}
