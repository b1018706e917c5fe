/*
 * Listener that calls downloadSelected with false on any event it receives, whereas the Enter key
 * shortcut passes true.
 */
package com.cyvaza.reader.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class OwnerCloseListener implements Listener {
    private AttachmentPanel owner;

    OwnerCloseListener(AttachmentPanel attachmentPanel) {
        this.owner = attachmentPanel;
    }

    public final void handleEvent(Event event) {
        this.owner.downloadSelected(false);
    }
}
