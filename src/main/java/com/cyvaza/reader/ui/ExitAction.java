/*
 * Action labelled at construction whose run only calls syncAll on the application singleton.
 */
package com.cyvaza.reader.ui;

import com.cyvaza.reader.CyvazaReader;

import org.eclipse.jface.action.Action;

final class ExitAction extends Action
//===================================
{
  ExitAction(MainWindow owner, String label)
  {
    super(label);
  }

  public final void run()
  {
    CyvazaReader.getInstance().syncAll();
  }
}
