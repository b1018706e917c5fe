/*
 * Browser location listener whose changing and changed callbacks both do nothing, so navigation is
 * never vetoed or reacted to.
 */
package com.cyvaza.reader.ui;

import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;

final class NoOpLocationListener implements LocationListener
//==========================================================
{
  NoOpLocationListener(BrowserPanel owner)
  //--------------------------------------
  {

  }

  public final void changing(LocationEvent event)
  //---------------------------------------
  {
  }

  public final void changed(LocationEvent event)
  //--------------------------------------
  {
  }
}
