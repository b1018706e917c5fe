package com.cyvaza.reader.ui;

import org.eclipse.jface.action.Action;

/**
 * Menu action that opens the about dialog over this window's shell.
 */
final class AboutAction extends Action {
    private MainWindow window;

    AboutAction(MainWindow paramMainWindow, String paramString) {
        super(paramString);
        this.window = paramMainWindow;
    }

    public final void run() {
        AboutDialog localAboutDialog;
        (localAboutDialog = new AboutDialog(this.window.getShell()))
                .open(MainWindow.getInstance());
    }
}
