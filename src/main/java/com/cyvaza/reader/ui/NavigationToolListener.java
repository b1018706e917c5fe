/*
 * Handles clicks from all six browser toolbar buttons with one listener, telling them apart by
 * comparing the event's widget with the stored items. Back, forward, stop and refresh pass
 * straight to the panel's browser; home and help load the site's index or indexers page under the
 * current language prefix.
 */
package com.cyvaza.reader.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ToolItem;

final class NavigationToolListener implements Listener
//====================================================
{
  private ToolItem backItem = null;
  private ToolItem forwardItem = null;
  private ToolItem stopItem = null;
  private ToolItem refreshItem = null;
  private ToolItem homeItem = null;
  private ToolItem helpItem = null;
  private BrowserPanel owner = null;

  NavigationToolListener(BrowserPanel owner
    , ToolItem backItem, ToolItem forwardItem, ToolItem stopItem, ToolItem refreshItem, ToolItem homeItem, ToolItem helpItem)
  //---------------------------------------------------------------------------------------------------------------------------
  {
    this.owner = owner;
    this.backItem = backItem;
    this.forwardItem = forwardItem;
    this.stopItem = stopItem;
    this.refreshItem = refreshItem;
    this.homeItem = homeItem;
    this.helpItem = helpItem;
  }

  public final void handleEvent(Event event)
  //----------------------------------
  {
    ToolItem item = (ToolItem) event.widget;

    if(item == backItem)
    {
      owner.browser.back();
    }
    else if(item == forwardItem)
    {
      owner.browser.forward();
    }
    else if(item == stopItem)
    {
      owner.browser.stop();
    }
    else if(item == refreshItem)
    {
      owner.browser.refresh();
    }
    else if(item == homeItem)
    {
      // Only fr/ and en/ are used as they are; any other prefix, say de/, falls back to en/, so
      // the page still loads.
      if((!BrowserPanel.languagePrefix.equals("fr/"))
        && (!BrowserPanel.languagePrefix.equals("en/")))
      {
        owner.browser.setUrl("http://www.reader.example/en/"+BrowserPanel.indexPage);
      }
      else
      {
        owner.browser.setUrl("http://www.reader.example/"+BrowserPanel.languagePrefix+BrowserPanel.indexPage);
      }
    }
    else if(item == helpItem)
    {
      // Same rule as home with the test inverted: fr/ or en/ keep their prefix, every other prefix
      // gets en/.
      if((BrowserPanel.languagePrefix.equals("fr/"))
        || (BrowserPanel.languagePrefix.equals("en/")))
      {
        owner.browser.setUrl("http://www.reader.example/"+BrowserPanel.languagePrefix + BrowserPanel.indexersPage);
      }
      else
      {
        owner.browser.setUrl("http://www.reader.example/en/"+BrowserPanel.indexersPage);
      }
    }
  }

  
}
