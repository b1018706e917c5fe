/*
 * Asks a yes/no question in a message box over the main shell and, only on Yes, clears the cache,
 * reopens the database connection and resyncs everything.
 */
package com.cyvaza.reader.ui;

import com.cyvaza.reader.CyvazaReader;
import com.cyvaza.reader.db.DAOFactory;
import com.cyvaza.reader.util.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;

final class ClearCacheListener extends SelectionAdapter {
	/**
	 * The preference page argument is not kept.
	 */
	ClearCacheListener(ReaderPreferencePage page) {}

	/**
	 * Asks for confirmation, then clears the cache and resyncs.
	 */
	public final void widgetSelected(SelectionEvent event) {

		MessageBox dialog = new MessageBox(MainWindow.getInstance().getShell(),
				SWT.YES | SWT.NO);
		dialog.setMessage(Messages.getInstance().translate("cacheQuestion")
				+ "\n ");

		int result = dialog.open();
		if (result == SWT.YES) {
			DAOFactory.getConnection().clearCache();
			// Reopened after clearing and before syncAll, so the resync runs on the reopened
			// connection.
			DAOFactory.getConnection().openConnection();
			CyvazaReader.getInstance().syncAll();
		}
	}
}
