/*
 * Handles tab close events in a CTabFolder; the minimize, maximize, restore and showList callbacks
 * do nothing. Closing frees the tab's ArticleListPanel, disposes the tab, calls System.gc twice
 * and selects tab index 1 when exactly three tabs remain.
 */
package com.cyvaza.reader.ui;

import org.eclipse.swt.custom.CTabFolder2Listener;
import org.eclipse.swt.custom.CTabFolderEvent;
import org.eclipse.swt.custom.CTabItem;

final class TabCloseListener
  implements CTabFolder2Listener
{
  private MainWindow window;

  TabCloseListener(MainWindow window)
  {
    this.window = window;
  }

  public final void minimize(CTabFolderEvent event)
  {
  }

  public final void maximize(CTabFolderEvent event)
  {
  }

  public final void restore(CTabFolderEvent event)
  {
  }

  public final void close(CTabFolderEvent event)
  {
    CTabItem tabItem = (CTabItem)event.item;
    ArticleListPanel panel = null;
    if (tabItem.getData("ui") != null)
      try
      {
        // A non-panel value under "ui" is ignored, so only the tab is disposed.
        panel = (ArticleListPanel)tabItem.getData("ui");
      }
      catch (Exception e)
      {
      }
    if (panel != null)
      panel.disposeTable();
    tabItem.dispose();
    System.gc();
    System.gc();
    if (this.window.mainTabFolder.getItemCount() == 3)
      this.window.mainTabFolder.setSelection(1);
  }

  public final void showList(CTabFolderEvent event)
  {
  }
}
