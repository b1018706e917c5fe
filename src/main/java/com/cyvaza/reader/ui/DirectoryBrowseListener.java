/*
 * Opens a directory chooser titled with the translated Choose_directory text and stores the
 * selected directory in the preference page's cacheDirText field. Default selection is ignored.
 */
package com.cyvaza.reader.ui;

import com.cyvaza.reader.util.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.DirectoryDialog;

final class DirectoryBrowseListener implements SelectionListener {

	private DownloadPreferencePage owner;

	DirectoryBrowseListener(DownloadPreferencePage page) {
		owner = page;
	}

	/**
	 * Auswahl wurde getroffen. Öffnet Directory Browser
	 * 
	 */
	public final void widgetSelected(SelectionEvent event) {
		DirectoryDialog fileDialog;
		// open() blocks on the main window shell and yields null when cancelled, so cacheDirText
		// changes only on a real choice.
		fileDialog = new DirectoryDialog(MainWindow.getInstance().getShell(),
				SWT.OPEN);
		Messages.getInstance();
		fileDialog.setText(Messages.translate("Choose_directory"));
		String file;

		/**
		 * Wenn etwas angewählt wurde, das Directory setzen.
		 */
		if ((file = fileDialog.open()) != null) {
			owner.cacheDirText.setText(file);
		}
	}

	public final void widgetDefaultSelected(SelectionEvent event) {
		return;
	}

}
