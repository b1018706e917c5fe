package com.cyvaza.reader.ui2;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * A port chosen in portCombo lays the page out again.
 */
final class PackSelectionListener extends SelectionAdapter {
    private ServerPage page;

    PackSelectionListener(ServerPage paramServerPage) {
        this.page = paramServerPage;
    }

    public final void widgetSelected(SelectionEvent paramSelectionEvent) {
        this.page.container.pack();
    }
}
