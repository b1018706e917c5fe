/*
 * Starts a fresh unfiltered group search: stores the current search text as the query, clears the
 * filter flag, then loads groups with that text.
 */
package com.cyvaza.reader.ui;

final class TextSearchTask implements Runnable
//=============================================
{
  private WaitSelectionAdapter owner = null;
  
  TextSearchTask(WaitSelectionAdapter owner)
  //----------------------------------
  {
    this.owner = owner;
  }
  
  public final void run()
  //-------------------
  {
    owner.owner.filtered = false;
    owner.owner.searchQuery = owner.owner.searchText.getText();
    owner.owner.loadGroups(true, owner.owner.searchText.getText(), false);
  }
  
}
