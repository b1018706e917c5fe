/*
 * Runnable that clears the filtered flag on the adapter's owner, then reloads its groups for the
 * current search query with false as the last argument.
 */
package com.cyvaza.reader.ui;

final class ClearFlagRunnable implements Runnable {
    private IndicatorSelectionAdapter owner;

    ClearFlagRunnable(IndicatorSelectionAdapter indicatorSelectionAdapter) {
        this.owner = indicatorSelectionAdapter;
    }

    public final void run() {
        this.owner.owner.filtered = false;
        this.owner.owner.loadGroups(true, this.owner.owner.searchQuery, false);
    }
}
