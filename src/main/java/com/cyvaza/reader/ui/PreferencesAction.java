/*
 * Menu action that hands the work to the PreferencesManager singleton, which shows the
 * preferences.
 */
package com.cyvaza.reader.ui;

import org.eclipse.jface.action.Action;

final class PreferencesAction extends Action {
    PreferencesAction(MainWindow window, String text) {
        super(text);
    }

    public final void run() {
        PreferencesManager.getInstance().showPreferences();
    }
}
