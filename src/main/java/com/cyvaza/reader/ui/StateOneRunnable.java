package com.cyvaza.reader.ui;

/**
 * 
 * Sorts the owner's articles by date and reloads them.
 * 
 * 
 */
final class StateOneRunnable implements Runnable {

    /**
     * Owner.
     */
    private SettingsSelectionAdapter owner;

    /**
     * Default constructor.
     * 
     * @param aOwner the owner.
     */
    StateOneRunnable(final SettingsSelectionAdapter aOwner) {
        super();
        this.owner = aOwner;
    }

    /**
     * {@inheritDoc}
     * 
     */
    public final void run() {
        // Sorts by date: the sort column is set first so that reloadItems() sees the value 1.
        this.owner.owner.sortColumn = 1;

        this.owner.owner.reloadItems();
    }
}
