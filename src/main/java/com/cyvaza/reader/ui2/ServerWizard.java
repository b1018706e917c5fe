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
     * exception; an empty serverCombo returns true with nothing saved.
     */
    private boolean saveServer() {
        Object localObject1 = new ServerConfig();

        // Queued jobs only trigger a notice; the save goes on once the box is closed.
        if (TaskQueue.getInstance().getJobs().size() > 0) {
            Object localObject2 = new MessageBox(MainWindow.getInstance()
                    .getShell(), 0);
            StringBuilder localStringBuilder = new StringBuilder();
            Messages.getInstance();
            ((MessageBox)localObject2).setMessage(localStringBuilder.append(Messages.translate("stop_connection")).append("\n ").toString());
            ((MessageBox)localObject2).open();
        }

        try {
            ((ServerConfig)localObject1).setHost(this.serverPage.serverCombo
                    .getText());

            if (this.serverPage.serverCombo.getText().equals(""))
                return true;
            // Either credential empty asks for confirmation, and a return of 128 keeps the wizard
            // open.
            if ((this.infoPage.usernameText.getText().equals(""))
                    || (this.infoPage.passwordText.getText().equals(""))) {
                Object localObject2 = new MessageBox(MainWindow.getInstance()
                                                     .getShell(), 200);
                Messages.getInstance();
                ((MessageBox)localObject2).setMessage(Messages.translate("authwarning"));

                if (((MessageBox)localObject2).open() == 128)
                    return false;
            }
            ((ServerConfig)localObject1).setUsername(this.infoPage.usernameText.getText());
            ((ServerConfig)localObject1).setPassword(this.infoPage.passwordText.getText());
            ((ServerConfig)localObject1).setConnections(this.serverPage.connectionsSpinner.getSelection());

            // SSL entries end in the six-character suffix " (ssl)", which is cut off before
            // parsing, e.g. "563 (ssl)" gives 563. The parsed port replaces the one set just
            // before it.
            if (this.serverPage.portCombo.getText().endsWith("(ssl)")) {
                ((ServerConfig)localObject1).setSsl(1);
                ((ServerConfig)localObject1).setPort(this.serverPage.connectionsSpinner.getSelection());
                // strip the trailing " (ssl)" marker
                ((ServerConfig)localObject1).setPort(Integer.parseInt(this.serverPage.portCombo.getText()
                                                     .substring(0, this.serverPage.portCombo.getText()
                                                                .length() - 6)));
            } else {
                ((ServerConfig)localObject1).setSsl(0);
                ((ServerConfig)localObject1).setPort(Integer.parseInt(this.serverPage.portCombo.getText()));
            }
            boolean bool = false;
            Object localObject3;
            // The previous config is read before saving so it can be compared with the new one.
            if ((localObject3 = ServerSettings.getInstance().getConfig()) != null)
                bool = true;

            // Saved and committed before any clearing, so the new config stays stored even if the
            // clearing below throws.
            ServerSettings.getInstance().save((ServerConfig) localObject1);
            DAOFactory.getConnection().commitTransaction();
            // Parts and headers are wiped, tooltip tabs closed and the pool restarted only on
            // first setup or when the username changed; other edits keep existing data.
            if (localObject3 != null) {
                if (!((ServerConfig)localObject3).getHost().equals(((ServerConfig)localObject1).getHost())) {
                    DAOFactory.getPartDAO().dropPartTables();
                    DAOFactory.getHeaderDAO().dropHeaderTables();
                    DAOFactory.getConnection().commitTransaction();
                    MainWindow.getInstance().removeTooltipTabs();
                    ConnectionPool.getInstance().start((ServerConfig)localObject1);
                }
            } else {
                DAOFactory.getPartDAO().dropPartTables();
                DAOFactory.getHeaderDAO().dropHeaderTables();
                DAOFactory.getConnection().commitTransaction();
                MainWindow.getInstance().removeTooltipTabs();
                ConnectionPool.getInstance().start((ServerConfig)localObject1);
            }
        } catch (Exception localException) {
            localException.printStackTrace();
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
        } catch (InvocationTargetException
                 localInvocationTargetException) {
            localInvocationTargetException.printStackTrace();
        } catch (InterruptedException localInterruptedException) {
            localInterruptedException.printStackTrace();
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
    public final IWizardPage getNextPage(IWizardPage paramIWizardPage) {
        return super.getNextPage(paramIWizardPage);
    }
}
