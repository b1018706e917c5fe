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
        // The state is set first so that updateState() sees the value 1.
        this.owner.panel.state = 1;

        this.owner.panel.updateState();
    }
}
