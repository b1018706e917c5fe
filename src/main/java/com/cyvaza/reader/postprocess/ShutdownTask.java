/*
 * Timer job fired 30 seconds after ShutdownManager.scheduleShutdown. When running is set it only
 * calls syncAll; otherwise it runs the shutdown command through CommandRunner, logs its output,
 * waits a second and then calls syncAll.
 */
package com.cyvaza.reader.postprocess;

import com.cyvaza.reader.CyvazaReader;
import com.cyvaza.reader.ui.CleanPanel;
import com.cyvaza.reader.ui.PreferencesManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.StringTokenizer;
import java.util.TimerTask;

final class ShutdownTask extends TimerTask {
	private ShutdownManager manager;

	ShutdownTask(ShutdownManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		String cmd;

		if (true == this.manager.running) {
			CyvazaReader.getInstance().syncAll();
		} else {
			PreferencesManager prefs = PreferencesManager.getInstance();
			// The preference is read when the task fires, so a command changed during the
			// countdown is used; a non-empty value also replaces the static default for later
			// runs.
			if (!"".equals(cmd = prefs.store.getString("cmd.shutdown"))) {
				ShutdownManager.shutdownCommand = cmd;
			}

			StringTokenizer strtok = new StringTokenizer(ShutdownManager.shutdownCommand, ";");
			String[] commandLine = new String[strtok.countTokens()];
			int i = 0;
			while (strtok.hasMoreTokens()) {
				commandLine[i++] = strtok.nextToken();
			}

			try {
				final PipedOutputStream out = new PipedOutputStream();
				PipedInputStream in = new PipedInputStream(out);
				BufferedReader reader = new BufferedReader(new InputStreamReader(in));

				CommandRunner.getInstance().execute(commandLine, out);

				String ln = null;
				// Reads until the pipe reports end of stream, so syncAll waits for the command's
				// output to end.
				while (null != (ln = reader.readLine())) {
					CleanPanel.getInstance().appendLog(ln);
				}

				try {
					Thread.sleep(1000);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
				}

				CyvazaReader.getInstance().syncAll();
			} catch (IOException ie) {
				ie.printStackTrace();
			}
		}
	}
}
