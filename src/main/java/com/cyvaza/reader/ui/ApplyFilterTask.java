package com.cyvaza.reader.ui;

final class ApplyFilterTask implements Runnable
//=============================================
{
  private SearchButtonListener owner = null;
  
  ApplyFilterTask(SearchButtonListener owner)
  //----------------------------------
  {
    this.owner = owner;
  }
  
  public final void run()
  //-------------------
  {
    // Grouping is turned on only when the text is not empty. The tab value is reset to 0 before
    // the filter is applied.
    owner.panel.groupItems = true;
    owner.panel.favoritesViewer = owner.panel.allGroupsIcon.getText();
    if(owner.panel.favoritesViewer.equals(""))
      owner.panel.groupItems = false;
    owner.panel.tabFolder = 0;
    owner.panel.applyFilter();
  }
  
}
