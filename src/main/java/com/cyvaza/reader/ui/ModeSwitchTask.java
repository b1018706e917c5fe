package com.cyvaza.reader.ui;

final class ModeSwitchTask implements Runnable
//============================================
{
  private BusySelectionListener owner = null;
  
  ModeSwitchTask(BusySelectionListener owner)
  //----------------------------------
  {
    this.owner = owner;
  }
  
  public final void run()
  //-------------------
  {
    // Tab 2 reruns the last search with its stored query and filter flag, and tab 1 reloads
    // favorites. Other tabs do nothing. This reads widgets, so it must run on the display thread.
    if(owner.searchView.tabFolder.getSelectionIndex() == 2)
    {
      owner.searchView.applySearch(false, owner.searchView.searchQuery, owner.searchView.filtered);
    }
    else if(owner.searchView.tabFolder.getSelectionIndex() == 1)
    {
      owner.searchView.refreshFavorites(true);
    }
  }
  
}
