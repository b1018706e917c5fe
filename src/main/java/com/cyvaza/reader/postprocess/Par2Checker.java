/*
 * Runs the external par2 tool on a .par2 file and turns its text output into a pass or fail result
 * for ArchiveQueue. The command is par2Command split on ';', with the file's absolute path
 * appended as the last argument; the constructor replaces it with the cmd.par2 preference when
 * that is non-empty. CommandRunner writes the tool's output into a pipe that verifyFile reads line
 * by line.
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

public final class Par2Checker {
	/**
	 * Replaced only when getInstance first builds the instance, so a static verifyFile call made
	 * before that uses this default.
	 */
	private static String par2Command = "3rd/par2cmdline/par2;r;-q";
	private static Par2Checker instance = null;

	public static Par2Checker getInstance() {
		if (instance == null) {
			instance = new Par2Checker();
		}

		return (instance);
	}

	private Par2Checker() {
		PreferencesManager prefs = PreferencesManager.getInstance();
		String cmd = null;
		if (!"".equals(cmd = prefs.store.getString("cmd.par2"))) {
			par2Command = cmd;
		}
	}

	public static boolean verifyFile(String path) {
		boolean ret = false;

		File file = new File(path);
		if (file.exists() == false) {
			System.out.println("FILE DOES NOT EXIST");
			return (false);
		}

		try {
			StringTokenizer strtok = new StringTokenizer(par2Command, ";");
			// One extra slot is reserved for the file path.
			String commandLine[] = new String[strtok.countTokens() + 1];
			int i = 0;
			while (strtok.hasMoreTokens()) {
				commandLine[i++] = strtok.nextToken();
			}
			if (File.separator.equals("/")) {
				commandLine[i++] = file.getAbsolutePath();
			} else {
				// On platforms whose separator is not '/', the path is wrapped in double quotes
				// inside its single argument.
				commandLine[i++] = "\"" + file.getAbsolutePath() + "\"";
			}

			CleanPanel.getInstance().appendLog("Checking/Repairing " + commandLine[i - 1] + " file...");

			String ln = null;
			int j = 0;
			BufferedReader reader = null;
			PipedOutputStream out = new PipedOutputStream();
			PipedInputStream in = new PipedInputStream(out);
			reader = new BufferedReader(new InputStreamReader(in));

			CommandRunner.getInstance().execute(commandLine, out);

			// The first matching line decides: "Repair is not possible" gives false, "All files
			// are correct" or "Repair complete" gives true, and "end of par2" or the end of the
			// stream stops with false.
			while (null != (ln = reader.readLine())) {
				// The first nine lines (j from 0 to 8) are read but not logged.
				if (j++ > 8) {
					CleanPanel.getInstance().appendLog(ln);
				}
				if (ln.startsWith("Repair is not possible") == true) {
					ret = false;
					break;
				}
				if (ln.startsWith("All files are correct") == true) {
					ret = true;
					break;
				}
				if (ln.startsWith("Repair complete")) {
					ret = true;
					break;
				}
				if (ln.startsWith("end of par2")) {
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
