/*
 * When the server edit dialog is disposed, this listener drops its configuration unless a save has
 * marked the dialog dirty.
 */
package com.cyvaza.reader.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

final class ClosingDisposeListener implements DisposeListener {
  private ServerEditDialog owner;

  ClosingDisposeListener(ServerEditDialog owner) {
    this.owner = owner;
  }

  public final void widgetDisposed(DisposeEvent e) {
    // The OK path sets dirtyFlag to true before closing, so only a successful save keeps the
    // edited config after disposal.
    if (!owner.dirtyFlag) {
      owner.config = null;
    }
  }
}
