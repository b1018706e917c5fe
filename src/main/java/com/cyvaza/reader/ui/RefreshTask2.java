/*
 * Repeats the last group search by force, then restores the normal image on the refresh tool item.
 */
package com.cyvaza.reader.ui;

import com.cyvaza.reader.util.ImageCache;

import org.eclipse.jface.resource.ImageDescriptor;

final class RefreshTask2 implements Runnable {
  private AsyncEventListener task;

  RefreshTask2(AsyncEventListener task) {
    this.task = task;
  }

  public final void run() {
    // force is true, so the reload runs even while the panel's loading flag is still set. It
    // reuses the stored query and filter.
    task.owner.loadGroups(true, task.owner.searchQuery, task.owner.filtered);

    task.owner.refreshItem.setImage(ImageCache.getImage(ImageDescriptor.createFromFile(com.cyvaza.reader.ui.MainWindow.class, "/ni0108-24.gif")));
  }
}
