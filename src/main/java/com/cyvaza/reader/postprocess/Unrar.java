/*
 * Extracts a .rar archive by running the external unrar command and reading its output through a
 * pipe from CommandRunner. The command is unrarCommand split on ';', followed by the archive's
 * absolute path and an output directory; the constructor replaces it with the cmd.unrar preference
 * when that is non-empty. The result is true only when a line starting with "All OK" appears.
 */
package com.cyvaza.reader.postprocess;

import com.cyvaza.reader.ui.CleanPanel;
import com.cyvaza.reader.ui.PreferencesManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.StringTokenizer;

public final class Unrar {
	/**
	 * Replaced only when getInstance first builds the instance; a static extractArchive call made
	 * before that uses this default.
	 */
	private static String unrarCommand = "3rd/unrar/unrar;e;-idp;-c-;-o+;-p-";
	private static Unrar instance = null;

	public static Unrar getInstance() {
		if (instance == null) {
			instance = new Unrar();
		}

		return (instance);
	}

	private Unrar() {
		PreferencesManager prefs = PreferencesManager.getInstance();
		String cmd = null;
		if (!"".equals(cmd = prefs.store.getString("cmd.unrar"))) {
			unrarCommand = cmd;
		}
	}

	public static boolean extractArchive(String path) {
		boolean ret = false;
		String outDir = "";

		File file = new File(path);
		if (file.exists() == false) {
			return (false);
		}

		path = file.getAbsolutePath();

		int idx = 0;

		if ((idx = path.lastIndexOf(".")) < 0) {
			return false;
		}

		// The output directory is the absolute path minus its last extension, e.g.
		// "/dl/x.part1.rar" gives "/dl/x.part1" followed by a separator.
		outDir = path.substring(0, idx);

		try {
			StringTokenizer strtok = new StringTokenizer(unrarCommand, ";");
			// Two extra slots hold the archive path and the output directory.
			String commandLine[] = new String[strtok.countTokens() + 2];
			int i = 0;
			while (strtok.hasMoreTokens()) {
				commandLine[i++] = strtok.nextToken();
			}
			// Both arguments are passed as they are, each as one argument. The command is logged
			// only on '/' platforms.
			commandLine[i++] = file.getAbsolutePath();
			commandLine[i] = outDir + File.separatorChar;
			if (File.separator.equals("/")) {
				CleanPanel.getInstance().appendLog("Unrar " + file.getAbsolutePath() + " " + commandLine[i]);
			}

			BufferedReader reader = null;
			String ln = null;
			int j = 0;
			PipedOutputStream out = new PipedOutputStream();
			PipedInputStream in = new PipedInputStream(out);
			reader = new BufferedReader(new InputStreamReader(in));

			CommandRunner.getInstance().execute(commandLine, out);

			while (null != (ln = reader.readLine())) {
				// The first four lines are not logged; "end of unrar" or the end of the stream
				// leaves the result false.
				if (j++ > 3) {
					CleanPanel.getInstance().appendLog(ln);
				}
				if (ln.startsWith("All OK") == true) {
					ret = true;
					break;
				} else if (ln.startsWith("end of unrar") == true) {
					ret = false;
					break;
				}
			}
			reader.close();

		} catch (IOException ie) {
			ie.printStackTrace();
		}

		return (ret);
	}
}
