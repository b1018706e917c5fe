/*
 * Lets the user pick a folder in a directory dialog over the main window's shell, titled with the
 * translated Choose_directory string, and writes the path into the page's downloadFolderText
 * field.
 */
package com.cyvaza.reader.ui2;

import com.cyvaza.reader.ui.MainWindow;
import com.cyvaza.reader.util.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.DirectoryDialog;

final class DataDirBrowseListener implements SelectionListener {
    private ChooseFolderPage page;

    DataDirBrowseListener(ChooseFolderPage page) {
        this.page = page;
    }

    public final void widgetDefaultSelected(SelectionEvent e) {
    }

    public final void widgetSelected(SelectionEvent e) {
        DirectoryDialog dialog = new DirectoryDialog(MainWindow.getInstance().getShell(), SWT.OPEN);
        Messages.getInstance();
        dialog.setText(Messages.translate("Choose_directory"));
        String folder;
        // A cancelled dialog returns null, so the text field keeps its current value.
        if ((folder = dialog.open()) != null)
            this.page.downloadFolderText.setText(folder);
    }
}
