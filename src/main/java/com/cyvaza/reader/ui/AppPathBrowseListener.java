/*
 * Lets the user pick a file in an open-file dialog on the main window shell and writes its path
 * into the preference page's audioText field. Default selection is ignored.
 */
package com.cyvaza.reader.ui;

import com.cyvaza.reader.util.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.FileDialog;

final class AppPathBrowseListener implements SelectionListener {

	private DownloadPreferencePage owner;

	AppPathBrowseListener(DownloadPreferencePage page) {
		this.owner = page;
	}

	public final void widgetSelected(SelectionEvent event) {
		final FileDialog fileDialog;
		fileDialog = new FileDialog(
				MainWindow.getInstance().getShell(), SWT.OPEN);
		Messages.getInstance();
		fileDialog.setText(Messages.translate("Choose_application"));
		String filePath;
		// A null result means the dialog was cancelled, and the field keeps its old text.
		if ((filePath = fileDialog.open()) != null) {
			this.owner.audioText.setText(filePath);
		}
	}

	public final void widgetDefaultSelected(SelectionEvent event) {
		return;
	}
}
