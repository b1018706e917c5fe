/*
 * Builds the provider, host and port combos and the connection spinner, and attaches
 * ProviderSelectionListener, ResetPackSelectionListener and PackSelectionListener, each built with
 * this page. updateHosts matches hostCombo's text against the hosts of serverInfo and fills
 * portCombo from the match. ServerWizard reads the public combos and the spinner when Finish is
 * pressed, parsing the port from portCombo's text.
 */
package com.cyvaza.reader.ui2;

import com.cyvaza.reader.util.Messages;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Spinner;

/**
 * First wizard page: providerCombo lists providers, hostCombo the hosts of the chosen provider,
 * portCombo that host's ports, plus a connection count.
 */
final class ServerPage extends WizardPage {
    /**
     * Kept as a field so updateHosts can pack it again after portCombo's items change.
     */
    Composite container = null;
    /**
     * Reused for every caption, so only the last label created stays referenced.
     */
    private Label label;
    public Combo hostCombo = null;
    public Combo providerCombo = null;
    public Combo portCombo = null;
    public Spinner connectionsSpinner = null;

    ServerWizard wizard = null;
    ServerInfo serverInfo = null;

    public ServerPage(ServerWizard wizard) {
        // The page name is a fixed English string while the description is translated.
        super("Server providers", Messages.getInstance().translate("Choose_provider"), null);
        this.wizard = wizard;
    }

    public final void createControl(Composite parent) {
        this.container = new Composite(parent, SWT.NONE);
        this.container.setLayout(new GridLayout());

        Link link = new Link(this.container, SWT.NONE);
        Messages.getInstance();
        link.setText(Messages.translate("FIRST"));

        // The link's text is the translated FIRST string; its clicks go to a listener built with
        // this page.
        link.addSelectionListener(new OpenWebsiteSelectionListener(this));

        this.label = new Label(this.container, SWT.CENTER);
        Messages.getInstance();
        this.label.setText(Messages.translate("Choose_a_Server") + " :");
        this.providerCombo = new Combo(this.container, SWT.READ_ONLY);
        // Provider names are read from ProviderRegistry once, when the page's controls are
        // created.
        this.providerCombo.setItems(ProviderRegistry.getInstance().getNames());

        this.label = new Label(this.container, SWT.CENTER);
        Messages.getInstance();
        this.label.setText(Messages.translate("Choose_available_hostname") + " :");

        this.hostCombo = new Combo(this.container, SWT.READ_ONLY);

        this.label = new Label(this.container, SWT.CENTER);
        Messages.getInstance();
        this.label.setText(Messages.translate("Choose_a_port") + ":");

        // portCombo stays empty until updateHosts fills it.
        this.portCombo = new Combo(this.container, SWT.READ_ONLY);

        this.label = new Label(this.container, SWT.CENTER);
        Messages.getInstance();
        this.label.setText(Messages.translate("simultaneous_connections") + " :");
        this.connectionsSpinner = new Spinner(this.container, SWT.NONE);
        // Starts at one connection, inside the 1 to 50 range set next; ServerWizard saves this
        // value as the connection count.
        this.connectionsSpinner.setSelection(1);
        this.connectionsSpinner.setMinimum(1);

        this.connectionsSpinner.setMaximum(50);

        this.providerCombo.addSelectionListener(new ProviderSelectionListener(this));

        this.hostCombo.addSelectionListener(new ResetPackSelectionListener(this));

        this.portCombo.addSelectionListener(new PackSelectionListener(this));
        setControl(this.container);
        // Complete from the start, so Finish works with nothing chosen; ServerWizard treats an
        // empty hostCombo as nothing to save.
        setPageComplete(true);
    }

    /**
     * Fills portCombo from the host named in hostCombo and selects the first port; an unknown
     * host name or a null provider leaves portCombo unchanged.
     */
    public final void updateHosts() {
        if (this.serverInfo != null) {
            ProviderItem host = null;
            String hostName = this.hostCombo.getText();
            ProviderRegistry.getInstance();
            String[] ports = null;

            // Exact, case-sensitive match on the host name; the first match wins, so a duplicate
            // name shows only the first entry's ports.
            for (int i = 0; i < this.serverInfo.hosts.size(); i++) {
                if (hostName.equals(((ProviderItem)this.serverInfo.hosts
                                .elementAt(i)).name)) {
                    host = (ProviderItem)this.serverInfo.hosts.elementAt(i);
                    break;
                }

            }

            // list the ports of the chosen host, marking the SSL ones
            if (host != null) {
                ports = new String[host.items.size()];
                for (int i = 0; i < host.items.size(); i++) {
                    // The number becomes text, e.g. port 563 with ssl set gives "563 (ssl)", which
                    // ServerWizard cuts back to 563.
                    ports[i] = "" + ((PortInfo) host.items.elementAt(i)).port;
                    if (((PortInfo) host.items.elementAt(i)).ssl) {
                        ports[i] += " (ssl)";
                    }
                }
            }
            // ports is null only when no host matched; a matched host with no ports gives an empty
            // array, which empties portCombo, and select(0) then selects nothing.
            if (ports != null) {
                this.portCombo.setItems(ports);

                this.portCombo.select(0);
                // Resizes the container to its preferred size after the item change.
                this.container.pack();
            }
            return;
        }
    }
}
