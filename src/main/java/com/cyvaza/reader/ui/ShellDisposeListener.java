/*
 * Dispose listener that calls syncAll on the CyvazaReader singleton when the widget it is
 * registered on is disposed.
 */
package com.cyvaza.reader.ui;

import com.cyvaza.reader.CyvazaReader;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

final class ShellDisposeListener implements DisposeListener {
    ShellDisposeListener(MainWindow window) {
    }

    public final void widgetDisposed(DisposeEvent e) {
        CyvazaReader.getInstance().syncAll();
    }
}
