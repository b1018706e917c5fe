package com.cyvaza.reader.ui;

import com.cyvaza.reader.ui2.ServerWizard;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.wizard.WizardDialog;

final class ChooseServerAction extends Action {
    private MainWindow window;

    ChooseServerAction(MainWindow paramMainWindow, String paramString) {
        super(paramString);
        this.window = paramMainWindow;
    }

    public final void run() {
        ServerWizard localServerWizard = new ServerWizard();
        WizardDialog localWizardDialog = new WizardDialog(this.window.getShell(),
                localServerWizard);
        // The wizard keeps its dialog so closeDialog can close it, so this is set before open.
        localServerWizard.dialog = localWizardDialog;
        localWizardDialog.open();
    }
}
