package com.cyvaza.reader.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Closes the speed limiter dialog when the button this is attached to is selected.
 */
final class ButtonSelectionAdapter extends SelectionAdapter {
    private SpeedLimiterDialog connection;

    ButtonSelectionAdapter(SpeedLimiterDialog paramConnection) {
        this.connection = paramConnection;
    }

    public final void widgetSelected(SelectionEvent paramSelectionEvent) {
        this.connection.close();
    }
}
