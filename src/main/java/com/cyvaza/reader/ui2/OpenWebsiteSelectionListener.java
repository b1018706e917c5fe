/*
 * Opens the providers page of the portal in the browser tab, under a French path when the
 * browser's language prefix is French and an English one otherwise.
 */
package com.cyvaza.reader.ui2;

import com.cyvaza.reader.ui.BrowserPanel;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The page's link opens the providers page in the browser tab.
 */
final class OpenWebsiteSelectionListener extends SelectionAdapter {
    OpenWebsiteSelectionListener(ServerPage page) {
    }

    public final void widgetSelected(SelectionEvent e) {
        // Any prefix other than "fr/" falls back to "en/".
        String prefix = BrowserPanel.languagePrefix.equals("fr/") ? "fr/" : "en/";
        BrowserPanel.getInstance().navigate("http://www.reader-portal.example/" + prefix + BrowserPanel.providersPage);
    }
}
