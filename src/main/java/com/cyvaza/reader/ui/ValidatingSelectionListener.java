/*
 * Handles the OK button of the server edit dialog: it saves the settings and closes on success, or
 * shows an error and leaves the dialog open.
 */
package com.cyvaza.reader.ui;

import com.cyvaza.reader.util.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;

final class ValidatingSelectionListener extends SelectionAdapter {
  private ServerEditDialog owner;

  ValidatingSelectionListener(ServerEditDialog owner) {
    this.owner = owner;
  }

  public final void widgetSelected(SelectionEvent e) {
    // editingExisting tells save whether an existing server is being updated. Only a true result
    // closes the dialog.
    if (owner.save(owner.editingExisting)) {
      // dirtyFlag must be set before close. The dispose listener keeps the config only when the
      // flag is true.
      owner.dirtyFlag = true;
      owner.close();
    }
    else {
      // The message box is parented to the main window's shell, not to the dialog.
      MessageBox messageBox = new MessageBox(MainWindow.getInstance().getShell(), SWT.NONE);
      messageBox.setMessage(Messages.getInstance().translate("sorry_error"));
      messageBox.open();

    }
  }
}
