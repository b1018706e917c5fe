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
    // Tab 1 (all groups) reruns the last search with its stored query and filter flag, and tab 0 reloads
    // favorites. Other tabs do nothing. This reads widgets, so it must run on the display thread.
    if(owner.searchView.tabFolder.getSelectionIndex() == 1)
    {
      owner.searchView.loadGroups(false, owner.searchView.searchQuery, owner.searchView.filtered);
    }
    else if(owner.searchView.tabFolder.getSelectionIndex() == 0)
    {
      owner.searchView.refreshFavorites(true);
    }
  }
  
}
