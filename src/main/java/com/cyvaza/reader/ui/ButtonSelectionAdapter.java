/*
 * Closes the SpeedLimiterDialog given at construction on each widgetSelected event from the widget
 * it is registered on; default selection does nothing.
 */
package com.cyvaza.reader.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ButtonSelectionAdapter extends SelectionAdapter {
    private SpeedLimiterDialog dialog;

    ButtonSelectionAdapter(SpeedLimiterDialog dialog) {
        this.dialog = dialog;
    }

    public final void widgetSelected(SelectionEvent e) {
        this.dialog.close();
    }
}
