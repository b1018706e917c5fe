/*
 * Keyboard shortcuts for the attachment table: Enter downloads the selected rows and Ctrl+A
 * selects every document row.
 */
package com.cyvaza.reader.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.TableItem;

final class KeyShortcutListener implements KeyListener {
    private AttachmentPanel owner;

    KeyShortcutListener(AttachmentPanel attachmentPanel) {
        this.owner = attachmentPanel;
    }

    public final void keyPressed(KeyEvent e) {
        if (e.keyCode == SWT.CR) {
            this.owner.downloadSelected(true);
        } else if (e.stateMask == 262144 && e.character == 1) {
            // Ctrl+A: select all rows
            int itemCount = this.owner.table.getTable().getItemCount();
            // Shows each row in turn, so the table scrolls through every item and ends on the last
            // one before the selection is made.
            for (int index = 0; index < itemCount; index++) {
                TableItem item = this.owner.table.getTable().getItem(index);
                this.owner.table.getTable().showItem(item);
            }
            // Selects rows 0 through the last document index; the 262144 mask tested above is the
            // SWT.CTRL bit.
            this.owner.table.getTable().select(0, this.owner.group.documents.size() - 1);
        }
    }

    public final void keyReleased(KeyEvent e) {
    }
}
