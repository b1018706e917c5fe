package com.cyvaza.reader.ui2;

import com.cyvaza.reader.ui.MainWindow;
import com.cyvaza.reader.util.Messages;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.DirectoryDialog;

/**
 * Browse button handler that fills the cache folder field of ChooseFolderPage, the value saved as
 * data.cachedir.
 */
final class CacheDirBrowseListener implements SelectionListener {
    private ChooseFolderPage page;

    CacheDirBrowseListener(ChooseFolderPage paramChooseFolderPage) {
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
        // Cancelling the dialog returns null and leaves the field unchanged.
        if ((str = localDirectoryDialog.open()) != null)
            this.page.cacheFolderText.setText(str);
    }
}
