/*
 * Copies the search field text into the panel, resets sorting to column 0 and reloads the items;
 * empty text turns search mode off.
 */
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
    owner.panel.searching = true;
    owner.panel.searchText = owner.panel.searchField.getText();
    if(owner.panel.searchText.equals(""))
      owner.panel.searching = false;
    owner.panel.sortColumn = 0;
    owner.panel.reloadItems();
  }
  
}
