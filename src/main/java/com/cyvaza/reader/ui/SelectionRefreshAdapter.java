/*
 * Selection handler that closes the About dialog whenever its widget is selected, whatever the
 * event details.
 */
package com.cyvaza.reader.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class SelectionRefreshAdapter extends SelectionAdapter {
    private AboutDialog owner;

    SelectionRefreshAdapter(AboutDialog aboutDialog) {
        this.owner = aboutDialog;
    }

    public final void widgetSelected(SelectionEvent event) {
        this.owner.close();
    }
}
