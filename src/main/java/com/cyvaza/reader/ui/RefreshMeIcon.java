/*
 * Runnable that swaps the refresh button image of the IconBlinkRunnable's owner to refreshme.gif,
 * loaded through ImageCache from MainWindow's class resources.
 */
package com.cyvaza.reader.ui;

import com.cyvaza.reader.util.ImageCache;

import org.eclipse.jface.resource.ImageDescriptor;

final class RefreshMeIcon
  implements Runnable
{
  private IconBlinkRunnable owner;

  RefreshMeIcon(IconBlinkRunnable task)
  {
    this.owner = task;
  }

  public final void run()
  {
    this.owner.owner.refreshItem.setImage(ImageCache.getImage(ImageDescriptor.createFromFile(MainWindow.class, "/refreshme.gif")));
  }
}
