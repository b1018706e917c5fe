/*
 * Lets the user pick an application file and writes its path into the preference page's zipText
 * field. Unlike its sibling listeners, it sets a fixed English dialog title rather than a
 * translated one.
 */
package com.cyvaza.reader.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.FileDialog;

final class DefaultAppBrowseListener implements SelectionListener {

	private DownloadPreferencePage owner;

	DefaultAppBrowseListener(DownloadPreferencePage page) {
		this.owner = page;
	}

	/**
	 * File Browse.
	 */
	public final void widgetSelected(SelectionEvent event) {
		FileDialog fileDialog;
		(fileDialog = new FileDialog(MainWindow.getInstance().getShell(),
				SWT.OPEN)).setText("Choose an application");
		String filePath;
		// open() returns null when the dialog is cancelled, which leaves zipText untouched.
		if ((filePath = fileDialog.open()) != null) {
			owner.zipText.setText(filePath);
		}
	}

	public final void widgetDefaultSelected(SelectionEvent event) {
		return;
	}
}
