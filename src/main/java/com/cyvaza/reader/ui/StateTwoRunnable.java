package com.cyvaza.reader.ui;

/**
 * 
 * Sets the owner's state to two and updates it.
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
        this.owner.owner.startIndex = 2;

        this.owner.owner.reloadItems();
    }
}
