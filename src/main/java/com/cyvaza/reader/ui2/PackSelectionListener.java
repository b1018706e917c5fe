package com.cyvaza.reader.ui2;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * A port chosen in portCombo lays the page out again.
 */
final class PackSelectionListener extends SelectionAdapter {
    private ServerPage page;

    PackSelectionListener(ServerPage page) {
        this.page = page;
    }

    public final void widgetSelected(SelectionEvent e) {
        this.page.container.pack();
    }
}
