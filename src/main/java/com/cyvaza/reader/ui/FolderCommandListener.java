package com.cyvaza.reader.ui;

import com.cyvaza.reader.CipherHelper;

import java.io.File;
import java.io.IOException;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/** Opens the incoming folder with the configured folder command */
final class FolderCommandListener implements Listener {
	
	FolderCommandListener(FileListPanel itemsView) {
	}
	
	public final void handleEvent(Event e) {
		String foldercmd = PreferencesManager.getInstance().store.getString("folder.cmd");
		String datadir = CipherHelper.getInstance().getDataDir();
		String fname = "";
		// The separator is added only when the data dir lacks one, so the path has exactly one
		// separator before incoming.
		if (datadir.endsWith(File.separator)) {
			fname = datadir + "incoming" + File.separator;
		} else {
			fname = datadir + File.separator + "incoming" + File.separator;
		}

		File dd = new File(fname);
		dd.mkdirs();
		// The stored command and the folder path are joined by one space, and exec splits the
		// whole string on whitespace.
		String cmd = foldercmd + " " + fname;
		try {
			Runtime.getRuntime().exec(cmd);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
}
