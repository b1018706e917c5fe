/*
 * Lets the user pick an application file and copies its path into the preference page's
 * folderCmdText field. The dialog title is the translated Choose_application text, and default
 * selection does nothing.
 */
package com.cyvaza.reader.ui;

import com.cyvaza.reader.util.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.FileDialog;

final class TempPathBrowseListener implements SelectionListener {

	private DownloadPreferencePage owner;

	TempPathBrowseListener(DownloadPreferencePage page) {
		this.owner = page;
	}

	public final void widgetSelected(SelectionEvent event) {
		FileDialog fileDialog;
		fileDialog = new FileDialog(MainWindow.getInstance().getShell(),
				SWT.OPEN);
		Messages.getInstance();
		fileDialog.setText(Messages.translate("Choose_application"));
		String filePath;
		// open() returns null when cancelled, so folderCmdText is only replaced after a real
		// selection.
		if ((filePath = fileDialog.open()) != null) {
			owner.folderCmdText.setText(filePath);
		}
	}

	public final void widgetDefaultSelected(SelectionEvent event) {
		return;
	}
}
