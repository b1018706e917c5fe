/*
 * Drop handler that opens each file dropped on the main window through the window's openPath
 * method.
 */
package com.cyvaza.reader.ui;

import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;

final class FileDropAdapter extends DropTargetAdapter {
    private MainWindow owner;

    FileDropAdapter(MainWindow mainWindow) {
        this.owner = mainWindow;
    }

    public final void drop(DropTargetEvent e) {
        String[] names = null;
        // Only a file transfer puts a String array of paths in e.data; any other data type leaves
        // names null, so the drop does nothing.
        if(FileTransfer.getInstance().isSupportedType(e.currentDataType)) {
            names = (String[]) e.data;
        }
        if(names != null)
        for(String name : names) {
            this.owner.openPath(name);
        }
    }
}
