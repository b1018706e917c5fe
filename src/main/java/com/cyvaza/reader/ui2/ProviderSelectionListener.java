/*
 * Fills the host and port combos of the server page with the hosts and ports of the chosen
 * provider.
 */
package com.cyvaza.reader.ui2;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * A provider chosen in providerCombo fills hostCombo with its hosts and portCombo with the first
 * host's ports.
 */
final class ProviderSelectionListener extends SelectionAdapter {
    private ServerPage page;

    ProviderSelectionListener(ServerPage page) {
        this.page = page;
    }

    public final void widgetSelected(SelectionEvent e) {
        int index = this.page.providerCombo.getSelectionIndex();
        // With no selection the index is -1, and the page stays as it was.
        if (index < 0)
            return;
        // The index is used as a position in the registry's list, so the combo must list the
        // providers in getNames order.
        this.page.serverInfo = ProviderRegistry.getInstance().getServer(index);
        String[] names = new String[this.page.serverInfo.hosts.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((ProviderItem) this.page.serverInfo.hosts.elementAt(i)).name;
        }
        this.page.hostCombo.setItems(names);
        // Emptied first, so a provider without hosts leaves no ports from the previous provider.
        this.page.portCombo.removeAll();
        if (names.length > 0) {
            this.page.hostCombo.select(0);
            // Lists the ports of the first host, which was just selected.
            this.page.updateHosts();
        }
        this.page.container.pack();
    }
}
