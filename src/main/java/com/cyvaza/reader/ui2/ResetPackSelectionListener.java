package com.cyvaza.reader.ui2;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * A host chosen in hostCombo lists its ports again.
 */
final class ResetPackSelectionListener extends SelectionAdapter {
    private ServerPage page;

    ResetPackSelectionListener(ServerPage page) {
        this.page = page;
    }

    public final void widgetSelected(SelectionEvent e) {
        this.page.updateHosts();
    }
}
