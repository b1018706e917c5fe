/*
 * Menu action that builds a ServerEditDialog with the main window's shell and 0, then shows it
 * with the MainWindow singleton.
 */
package com.cyvaza.reader.ui;

import org.eclipse.jface.action.Action;

final class EditServerAction extends Action {
    private MainWindow window;

    EditServerAction(MainWindow window, String text) {
        super(text);
        this.window = window;
    }

    public final void run() {
        ServerEditDialog dialog;
        (dialog = new ServerEditDialog(this.window.getShell(), 0))
                .showDialog(MainWindow.getInstance());
    }
}
