/*
 * Opens a file dialog titled with the translated Choose_application text and puts the chosen
 * file's path into the preference page's videoText field. Default selection is ignored.
 */
package com.cyvaza.reader.ui;

import com.cyvaza.reader.util.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.FileDialog;

final class LogPathBrowseListener implements SelectionListener {

	private DownloadPreferencePage owner;

	LogPathBrowseListener(DownloadPreferencePage page) {
		this.owner = page;
	}

	public final void widgetSelected(SelectionEvent event) {
		FileDialog fileDialog;
		fileDialog = new FileDialog(MainWindow.getInstance().getShell(),
				SWT.OPEN);
		Messages.getInstance();
		fileDialog.setText(Messages.translate("Choose_application"));
		String file;

		// open() blocks on the main window shell and returns null if cancelled, so videoText keeps
		// its value then.
		if ((file = fileDialog.open()) != null) {
			this.owner.videoText.setText(file);
		}
	}

	public final void widgetDefaultSelected(SelectionEvent event) {
		return;
	}

}
