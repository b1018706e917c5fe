package com.cyvaza.reader.ui;

import com.cyvaza.reader.CipherHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
		// The stored command is split on whitespace; the folder path is one argument of its own.
		List<String> cmd = new ArrayList<String>(Arrays.asList(foldercmd.trim().split("\\s+")));
		cmd.add(fname);
		try {
			Runtime.getRuntime().exec(cmd.toArray(new String[cmd.size()]));
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
}
