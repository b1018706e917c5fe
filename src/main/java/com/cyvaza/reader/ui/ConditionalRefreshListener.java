/*
 * Reloads the article list on an event, but only when the owning panel reports that it can
 * operate.
 */
package com.cyvaza.reader.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class ConditionalRefreshListener implements Listener {
  private ArticleListPanel owner;

  ConditionalRefreshListener(ArticleListPanel owner) {
    this.owner = owner;
  }

  /**
   * Synchronized on this listener, so two threads that deliver events to the same instance cannot
   * interleave the clear and the retrieve.
   */
  public final synchronized void handleEvent(Event event) {
    if (owner.canOperate()) {
      // The list is cleared first, so the retrieval that follows fills an empty list.
      owner.clearAndReload();
      owner.retrieveArticles();
    }
  }
}
