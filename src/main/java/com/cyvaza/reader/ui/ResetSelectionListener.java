/*
 * Cancels the server edit dialog: it drops the configuration, clears the dirty flag and closes.
 */
package com.cyvaza.reader.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ResetSelectionListener extends SelectionAdapter {
  private ServerEditDialog owner;

  ResetSelectionListener(ServerEditDialog owner) {
    this.owner = owner;
  }

  public final void widgetSelected(SelectionEvent e) {
    owner.config = null;
    // dirtyFlag must be false before close, so that when the dialog is disposed,
    // ClosingDisposeListener treats it as unsaved.
    owner.dirtyFlag = false;
    owner.close();
  }
}
