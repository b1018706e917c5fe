package com.cyvaza.reader.ui2;

import com.cyvaza.reader.ServerSettings;
import com.cyvaza.reader.db.DAOFactory;
import com.cyvaza.reader.download.TaskQueue;
import com.cyvaza.reader.model.ServerConfig;
import com.cyvaza.reader.net.ConnectionPool;
import com.cyvaza.reader.ui.MainWindow;
import com.cyvaza.reader.util.Messages;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.wizard.IWizardContainer2;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;

/**
 * Two-page wizard whose finish builds a ServerConfig from ServerPage and ConnectionOptionsPage and
 * saves it.
 */
public final class ServerWizard extends Wizard {
    /**
     * Set by the caller before the dialog opens; closeDialog throws while it is null.
     */
    public WizardDialog dialog = null;
    private ServerPage serverPage = null;
    private ConnectionOptionsPage infoPage = null;

    public ServerWizard() {
        Messages.getInstance();
        setWindowTitle(Messages.translate("Server_Wizard"));
        setNeedsProgressMonitor(true);
    }

    public final void addPages() {
        this.serverPage = new ServerPage(this);
        this.infoPage = new ConnectionOptionsPage();
        addPage(this.serverPage);
        addPage(this.infoPage);
        // Before the dialog shows, GTK gives its title area less height than it takes once shown,
        // which would cut the first page; the size is checked again when the dialog shows.
        getShell().addListener(SWT.Show, e -> ((IWizardContainer2) getContainer()).updateSize());
    }

    /**
     * Returns false to keep the wizard open, after a declined credentials warning or any
     * exception; an empty hostCombo returns true with nothing saved.
     */
    private boolean saveServer() {
        ServerConfig config = new ServerConfig();

        // Queued jobs only trigger a notice; the save goes on once the box is closed.
        if (TaskQueue.getInstance().getJobs().size() > 0) {
            MessageBox box = new MessageBox(MainWindow.getInstance().getShell(), SWT.NONE);
            Messages.getInstance();
            box.setMessage(Messages.translate("stop_connection") + "\n ");
            box.open();
        }

        try {
            config.setHost(this.serverPage.hostCombo.getText());

            if (this.serverPage.hostCombo.getText().equals(""))
                return true;
            // Either credential empty asks for confirmation, and No keeps the wizard open.
            if ((this.infoPage.usernameText.getText().equals(""))
                    || (this.infoPage.passwordText.getText().equals(""))) {
                MessageBox box = new MessageBox(MainWindow.getInstance().getShell(),
                                                SWT.ICON_WARNING | SWT.YES | SWT.NO);
                Messages.getInstance();
                box.setMessage(Messages.translate("authwarning"));

                if (box.open() == SWT.NO)
                    return false;
            }
            config.setUsername(this.infoPage.usernameText.getText());
            config.setPassword(this.infoPage.passwordText.getText());
            config.setConnections(this.serverPage.connectionsSpinner.getSelection());

            // SSL entries end in the six-character suffix " (ssl)", which is cut off before
            // parsing, e.g. "563 (ssl)" gives 563.
            if (this.serverPage.portCombo.getText().endsWith("(ssl)")) {
                config.setSsl(1);
                // strip the trailing " (ssl)" marker
                config.setPort(Integer.parseInt(this.serverPage.portCombo.getText()
                        .substring(0, this.serverPage.portCombo.getText().length() - 6)));
            } else {
                config.setSsl(0);
                config.setPort(Integer.parseInt(this.serverPage.portCombo.getText()));
            }
            // The previous config is read before saving so it can be compared with the new one.
            ServerConfig previous = ServerSettings.getInstance().getConfig();

            // Saved and committed before any clearing, so the new config stays stored even if the
            // clearing below throws.
            ServerSettings.getInstance().save(config);
            DAOFactory.getConnection().commitTransaction();
            // Parts and headers are wiped, tooltip tabs closed and the pool restarted only on
            // first setup or when the host changed; other edits keep existing data.
            if (previous != null) {
                if (!previous.getHost().equals(config.getHost())) {
                    DAOFactory.getPartDAO().dropPartTables();
                    DAOFactory.getHeaderDAO().dropHeaderTables();
                    DAOFactory.getConnection().commitTransaction();
                    MainWindow.getInstance().removeTooltipTabs();
                    ConnectionPool.getInstance().start(config);
                }
            } else {
                DAOFactory.getPartDAO().dropPartTables();
                DAOFactory.getHeaderDAO().dropHeaderTables();
                DAOFactory.getConnection().commitTransaction();
                MainWindow.getInstance().removeTooltipTabs();
                ConnectionPool.getInstance().start(config);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * False from saveServer keeps the wizard open; SaveServerTask only shows progress, and an
     * interrupted or failing task still closes the wizard.
     */
    public final boolean performFinish() {
        try {
            if (!saveServer())
                return false;
            getContainer()
            .run(true, true, new SaveServerTask(this));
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

    public final void closeDialog() {
        this.dialog.close();
    }

    @Override
    public final IWizardPage getNextPage(IWizardPage page) {
        return super.getNextPage(page);
    }
}
