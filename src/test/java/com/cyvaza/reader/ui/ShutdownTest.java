package com.cyvaza.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.cyvaza.reader.AppHarness;
import com.cyvaza.reader.download.TaskQueue;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/** Shut down when done: the prompt's Cancel stops it, OK lets the stand-in command run once. */
public class ShutdownTest {

	private static MainWindow window;
	private static final File RECORD = new File("shutdown-record.txt").getAbsoluteFile();

	/** Chooses "shut down the computer" in the shutdown dialog of the Transfert tool bar. */
	private static void scheduleShutdown() {
		Display.getCurrent().timerExec(300, () -> {
			for (Shell s : Display.getCurrent().getShells()) {
				if (!AppHarness.all(s, Combo.class).isEmpty()) {
					AppHarness.all(s, Combo.class).get(0).select(0);
					AppHarness.button(s, "OK").notifyListeners(SWT.Selection, new Event());
				}
			}
		});
		AppHarness.click(DownloadPanel.getInstance().tableViewer.getTable().getParent().getParent(), "Shutdown");
	}

	/** Downloads a file and answers the prompt that follows once the queue is empty. */
	private static void downloadAndAnswer(boolean ok) {
		final boolean[] queued = {false};
		AppHarness.answerMessageBox(ok, () -> queued[0] && TaskQueue.getInstance().jobCount() == 0);
		AppHarness.queueNzb(window, AppHarness.SAMPLES + "/sample.nzb");
		queued[0] = true;
	}

	@Test
	public void cancelStopsTheShutdownAndOkRunsTheCommandOnce() throws Exception {
		window = AppHarness.start();
		RECORD.delete();
		PreferencesManager.getInstance().store.setValue("cmd.shutdown",
				new File("../../stubs/shutdown-recorder").getCanonicalPath() + ";" + RECORD);
		SecurityManager previous = AppHarness.trapExit();
		try {
			scheduleShutdown();
			downloadAndAnswer(false);
			AppHarness.waitFor("the download", 60, () -> TaskQueue.getInstance().jobCount() == 0);
			AppHarness.idle(36000);
			assertFalse(RECORD.exists());

			downloadAndAnswer(true);
			AppHarness.waitFor("the shutdown command", 80, () -> RECORD.exists());
			// the program exits next: the window is left alone
			Thread.sleep(2000);
			assertEquals(1, Files.readAllLines(RECORD.toPath()).size());
		} finally {
			System.setSecurityManager(previous);
		}
	}
}
