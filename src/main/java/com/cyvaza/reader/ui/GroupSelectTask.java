/*
 * Runnable that, when run, has the stored MainWindow open a download tab for the stored FileItem
 * group.
 */
package com.cyvaza.reader.ui;

import com.cyvaza.reader.nzb.FileItem;

final class GroupSelectTask
  implements Runnable
{
  private FileItem group;
  private MainWindow window;

  GroupSelectTask(MainWindow window, FileItem group)
  {
    this.window = window;
    this.group = group;
  }

  public final void run()
  {
    this.window.openDownloadTab(this.group);
  }
}
