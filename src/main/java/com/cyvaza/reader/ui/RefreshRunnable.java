/*
 * Runnable that makes the adapter's search view refresh its favorites, passing true.
 */
package com.cyvaza.reader.ui;

final class RefreshRunnable implements Runnable {
    private BusySelectionAdapter owner;

    RefreshRunnable(BusySelectionAdapter busySelectionAdapter) {
        this.owner = busySelectionAdapter;
    }

    public final void run() {
        this.owner.searchView.refreshFavorites(true);
    }
}
