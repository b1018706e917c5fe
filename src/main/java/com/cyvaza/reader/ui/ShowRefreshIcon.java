/*
 * Runnable that sets the IconBlinkRunnable owner's refresh button to ni0108-24.gif, the same image
 * createControl first assigns to that button.
 */
package com.cyvaza.reader.ui;

import com.cyvaza.reader.util.ImageCache;

import org.eclipse.jface.resource.ImageDescriptor;

final class ShowRefreshIcon
  implements Runnable
{
  private IconBlinkRunnable owner;

  ShowRefreshIcon(IconBlinkRunnable task)
  {
    this.owner = task;
  }

  public final void run()
  {
    this.owner.owner.refreshItem.setImage(ImageCache.getImage(ImageDescriptor.createFromFile(MainWindow.class, "/ni0108-24.gif")));
  }
}
