/*
 * Asks the owning article panel to retrieve articles on every event it receives.
 */
package com.cyvaza.reader.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class InvokeListener implements Listener {
  private ArticleListPanel owner;

  InvokeListener(ArticleListPanel owner) {
    this.owner = owner;
  }

  public final void handleEvent(Event event) {
    owner.retrieveArticles();
  }
}
