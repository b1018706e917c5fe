/*
 * Runnable that calls refreshFavorites(true) on the search view held by the given
 * BusyEventListener.
 */
package com.cyvaza.reader.ui;

final class ListReloadTask
  implements Runnable
{
  private BusyEventListener target;

  ListReloadTask(BusyEventListener listener)
  {
    this.target = listener;
  }

  public final void run()
  {
    this.target.searchView.refreshFavorites(true);
  }
}
