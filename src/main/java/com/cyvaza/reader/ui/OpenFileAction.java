/*
 * Menu action that asks for one file in an open dialog and hands the chosen path to the main
 * window.
 */
package com.cyvaza.reader.ui;

import com.cyvaza.reader.util.Messages;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;

final class OpenFileAction extends Action {
    private MainWindow owner;

    OpenFileAction(MainWindow mainWindow, String text) {
        super(text);
        this.owner = mainWindow;
    }

    public final void run() {
        FileDialog dialog = new FileDialog(this.owner.getShell(), SWT.OPEN);
        Messages.getInstance();
        dialog.setText(Messages.translate("Open"));
        dialog.setFilterPath("");
        // The first filter matches both .nzb and .hdz files, since SWT separates patterns within
        // one filter with semicolons; "*.*" shows every file.
        dialog.setFilterExtensions(new String[] {"*.nzb;*.hdz", "*.zip", "*.xml", "*.*"});

        String path = dialog.open();
        // open returns null when the dialog is cancelled, in which case nothing happens.
        if(path != null) {
            this.owner.openPath(path);
        }
    }
}
