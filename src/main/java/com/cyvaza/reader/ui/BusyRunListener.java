/*
 * Runs a search task on the UI thread while SWT shows a busy cursor. The task receives this
 * listener, and through it the owning article list panel.
 */
package com.cyvaza.reader.ui;

import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class BusyRunListener implements Listener {
  final ArticleListPanel owner;

  BusyRunListener(ArticleListPanel owner) {
    this.owner = owner;
  }

  public final void handleEvent(Event event) {
    SearchTask runnable = new SearchTask(BusyRunListener.this);
    // BusyIndicator.showWhile runs the task synchronously on the calling thread and shows the busy
    // cursor until it returns, so the handler blocks until the search is done.
    BusyIndicator.showWhile(MainWindow.getInstance().getShell().getDisplay(), runnable);
  }
}
