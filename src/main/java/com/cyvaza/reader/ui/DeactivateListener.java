/*
 * On any event, asks the owning article panel to download the selected articles, passing false.
 */
package com.cyvaza.reader.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class DeactivateListener implements Listener {
  private ArticleListPanel owner;

  DeactivateListener(ArticleListPanel owner) {
    this.owner = owner;
  }

  public final void handleEvent(Event e) {
    owner.downloadSelected(false);
  }
}
