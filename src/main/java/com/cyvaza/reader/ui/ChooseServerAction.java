/*
 * Menu action that builds a ServerWizard, wraps it in a WizardDialog over the main window's shell
 * and opens it.
 */
package com.cyvaza.reader.ui;

import com.cyvaza.reader.ui2.ServerWizard;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.wizard.WizardDialog;

final class ChooseServerAction extends Action {
    private MainWindow window;

    ChooseServerAction(MainWindow window, String text) {
        super(text);
        this.window = window;
    }

    public final void run() {
        ServerWizard wizard = new ServerWizard();
        WizardDialog dialog = new WizardDialog(this.window.getShell(),
                wizard);
        // The dialog is handed to the wizard before open, so the wizard's closeDialog can later
        // close it through this field.
        wizard.dialog = dialog;
        dialog.open();
    }
}
