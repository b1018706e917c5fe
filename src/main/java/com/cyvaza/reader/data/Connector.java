package com.cyvaza.reader.data;

import com.cyvaza.reader.nzb.CommandLineHandler;
import com.cyvaza.reader.ui.MainWindow;

/**
 * Opens, once the main window exists, the file given on the command line.
 */
public final class Connector {

	public final void connect(final MainWindow window) {
		final String path = CommandLineHandler.takePending();
		if (path != null) {
			window.getShell().getDisplay().asyncExec(new Runnable() {
				public void run() {
					window.openPath(path);
				}
			});
		}
	}
}
