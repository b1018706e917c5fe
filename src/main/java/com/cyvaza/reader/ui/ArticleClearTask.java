/*
 * Runnable that calls clearAndReload on the panel held by the given CacheRefreshListener.
 */
package com.cyvaza.reader.ui;

final class ArticleClearTask
  implements Runnable
{
  private CacheRefreshListener owner;

  ArticleClearTask(CacheRefreshListener listener)
  {
    this.owner = listener;
  }

  public final void run()
  {
    this.owner.panel.clearAndReload();
  }
}
