/*
 * Single-page wizard that stores the chosen download and cache folders as the data.dir and
 * data.cachedir preferences, saves the store, closes and reopens the database connection, and
 * creates the SERVER tables when they do not exist. Finish then runs SaveSettingsTask as a forked,
 * cancellable progress step.
 */
package com.cyvaza.reader.ui2;

import com.cyvaza.reader.db.DAOFactory;
import com.cyvaza.reader.ui.PreferencesManager;
import com.cyvaza.reader.util.Messages;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;

public final class SettingsWizard extends Wizard {
    private ChooseFolderPage page = null;

    public SettingsWizard() {
        Messages.getInstance();
        setWindowTitle(Messages.translate("Server_Wizard"));
        setNeedsProgressMonitor(true);
    }

    public final void addPages() {
        this.page = new ChooseFolderPage();
        addPage(this.page);
    }

    private boolean saveSettings() {
        try {
            // Each folder is stored only when its Text field exists, so a null field leaves that
            // preference as it was.
            if (this.page.downloadFolderText != null)
                PreferencesManager.getInstance().store
                .setValue("data.dir", this.page.downloadFolderText
                          .getText());
            if (this.page.cacheFolderText != null)
                PreferencesManager.getInstance().store
                .setValue("data.cachedir", this.page.cacheFolderText
                          .getText());
        } catch (Exception e) {
            // A failure while setting values returns false, which keeps the wizard open.
            e.printStackTrace();
            return false;
        }
        // Only an IOException is caught here; it is printed and the method still returns true, so
        // Finish closes the wizard.
        try {
            PreferencesManager.getInstance().store.save();
            DAOFactory.getConnection().closeConnection();
            DAOFactory.getConnection().openConnection();
            // The SERVER tables are created only when missing, so running the wizard again does
            // not create them a second time.
            if (!DAOFactory.getCyvazaDB().tableExists("SERVER"))
                DAOFactory.getCyvazaDB().createServerTables();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

    public final boolean performFinish() {
        try {
            if (!saveSettings())
                return false;
            // run(true, true, ...) forks the task off the UI thread and allows cancelling; an
            // interrupt or a task error is printed and Finish still returns true.
            getContainer().run(true, true, new SaveSettingsTask(this));
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return true;
    }

    public final boolean performCancel() {
        return true;
    }

    @Override
    public final IWizardPage getNextPage(IWizardPage page) {
        return super.getNextPage(page);
    }
}
