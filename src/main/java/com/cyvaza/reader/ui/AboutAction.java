/*
 * Menu action that opens an AboutDialog over the main window's shell and passes the MainWindow
 * singleton to its open method.
 */
package com.cyvaza.reader.ui;

import org.eclipse.jface.action.Action;

final class AboutAction extends Action {
    private MainWindow window;

    AboutAction(MainWindow window, String text) {
        super(text);
        this.window = window;
    }

    public final void run() {
        AboutDialog dialog;
        (dialog = new AboutDialog(this.window.getShell()))
                .open(MainWindow.getInstance());
    }
}
