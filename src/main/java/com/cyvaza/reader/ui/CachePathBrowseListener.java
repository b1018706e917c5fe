/*
 * Opens a file dialog titled with the translated Choose_application text and copies the chosen
 * path into the preference page's parText field. Default selection is ignored.
 */
package com.cyvaza.reader.ui;

import com.cyvaza.reader.util.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.FileDialog;

final class CachePathBrowseListener implements SelectionListener {

	private DownloadPreferencePage owner;

	CachePathBrowseListener(DownloadPreferencePage page) {
		this.owner = page;
	}

	public final void widgetSelected(SelectionEvent event) {
		FileDialog fileDialog;
		fileDialog = new FileDialog(MainWindow.getInstance().getShell(),
				SWT.OPEN);
		Messages.getInstance();
		fileDialog.setText(Messages.translate("Choose_application"));
		String filePath;
		// open() returns null on cancel, so parText is only overwritten when a file was actually
		// chosen.
		if ((filePath = fileDialog.open()) != null) {
			owner.parText.setText(filePath);
		}
	}

	public final void widgetDefaultSelected(SelectionEvent event) {
		return;
	}
}
