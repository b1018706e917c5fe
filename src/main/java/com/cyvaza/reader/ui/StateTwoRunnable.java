package com.cyvaza.reader.ui;

/**
 * 
 * Sorts the owner's articles by size and reloads them.
 * 
 * 
 */
final class StateTwoRunnable implements Runnable {

    /**
     * Owner.
     */
    private ClearSelectionAdapter owner;

    /**
     * Default constructor.
     * 
     * @param aOwner the owner.
     */
    StateTwoRunnable(final ClearSelectionAdapter aOwner) {
        super();
        this.owner = aOwner;
    }

    /**
     * {@inheritDoc}
     * 
     */
    public final void run() {
        // Sorts by size: the sort column is set first so that reloadItems() sees the value 2.
        this.owner.owner.sortColumn = 2;

        this.owner.owner.reloadItems();
    }
}
