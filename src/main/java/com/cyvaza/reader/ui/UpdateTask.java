/*
 * Runnable that cancels one given download on its download panel when run, so the cancellation can
 * be queued for later execution.
 */
package com.cyvaza.reader.ui;

import com.cyvaza.reader.download.DownloadTask;

final class UpdateTask implements Runnable
//=======================================
{
  private DownloadTask target = null;
  private DownloadPanel owner = null;
  
  UpdateTask(DownloadPanel owner, DownloadTask target)
  //--------------------------------------------------
  {
    this.owner = owner;
    this.target = target;
  }

  public final void run()
  //---------------
  {
    owner.cancelDownload(target);
  }
}
