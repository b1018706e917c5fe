/*
 * Opens a directory chooser on the main window shell, titled with the translated Choose_directory
 * text, and writes the chosen directory into the preference page's dirText field. Default
 * selection does nothing.
 */
package com.cyvaza.reader.ui;

import com.cyvaza.reader.util.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.DirectoryDialog;

final class DirectoryBrowseAltListener implements SelectionListener {

	private DownloadPreferencePage owner;

	DirectoryBrowseAltListener(DownloadPreferencePage page) {
		owner = page;
	}

	/**
	 * Auswahl wurde getroffen. Öffnet Directory Browser
	 * 
	 */
	public final void widgetSelected(SelectionEvent event) {
		DirectoryDialog fileDialog;
		// The dialog belongs to the main window shell, so open() blocks until the user picks a
		// directory or cancels, returning null on cancel.
		fileDialog = new DirectoryDialog(MainWindow.getInstance().getShell(),
				SWT.OPEN);
		Messages.getInstance();
		fileDialog.setText(Messages.translate("Choose_directory"));
		String file;

		/**
		 * Wenn etwas angewählt wurde, das Directory setzen.
		 */
		if ((file = fileDialog.open()) != null) {
			owner.dirText.setText(file);
		}
	}

	public final void widgetDefaultSelected(SelectionEvent event) {
		return;
	}

}
