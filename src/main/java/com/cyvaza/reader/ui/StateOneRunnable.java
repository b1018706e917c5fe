package com.cyvaza.reader.ui;

/**
 * 
 * Sets the owner's state to one and updates it.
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
        this.owner.owner.startIndex = 1;

        this.owner.owner.reloadItems();
    }
}
