package com.cyvaza.reader.ui2;

import com.cyvaza.reader.ui.MainWindow;
import com.cyvaza.reader.util.Messages;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.DirectoryDialog;

/**
 * Browse button handler that fills downloadFolderText, the value SettingsWizard saves as data.dir.
 */
final class DataDirBrowseListener implements SelectionListener {
    private ChooseFolderPage page;

    DataDirBrowseListener(ChooseFolderPage paramChooseFolderPage) {
        this.page = paramChooseFolderPage;
    }

    public final void widgetDefaultSelected(SelectionEvent paramSelectionEvent) {
    }

    public final void widgetSelected(SelectionEvent paramSelectionEvent) {
        DirectoryDialog localDirectoryDialog = new DirectoryDialog(MainWindow.getInstance()
                .getShell(), 4096);
        Messages.getInstance();
        localDirectoryDialog.setText(Messages.translate("Choose_directory"));
        String str;
        // Cancelling the dialog returns null, which keeps the current text in place.
        if ((str = localDirectoryDialog.open()) != null)
            this.page.downloadFolderText.setText(str);
    }
}
