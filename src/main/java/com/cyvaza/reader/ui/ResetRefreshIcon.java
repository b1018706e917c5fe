/*
 * Runnable that puts the default ni0108-24.gif image, the one createControl first gives the
 * refresh button, back on the IconBlinkRunnable owner's button.
 */
package com.cyvaza.reader.ui;

import com.cyvaza.reader.util.ImageCache;

import org.eclipse.jface.resource.ImageDescriptor;

final class ResetRefreshIcon
  implements Runnable
{
  private IconBlinkRunnable owner;

  ResetRefreshIcon(IconBlinkRunnable task)
  {
    this.owner = task;
  }

  public final void run()
  {
    this.owner.owner.refreshItem.setImage(ImageCache.getImage(ImageDescriptor.createFromFile(MainWindow.class, "/ni0108-24.gif")));
  }
}
