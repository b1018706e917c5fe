package com.cyvaza.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.cyvaza.reader.AppHarness;
import com.cyvaza.reader.download.TaskQueue;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.Test;

/** Shut down when done: the prompt's Cancel stops it, OK lets the stand-in command run once. */
public class ShutdownTest {

	private static MainWindow window;
	private static final File RECORD = new File("shutdown-record.txt").getAbsoluteFile();

	private static void queueSample() {
		window.openPath(AppHarness.SAMPLES + "/sample.nzb");
		AppHarness.idle(200);
		CTabItem tab = window.mainTabFolder.getItem(window.mainTabFolder.getItemCount() - 1);
		Table files = ((AttachmentPanel) tab.getData("ui")).table.getTable();
		files.getItem(0).getText(1);
		files.select(0);
		Event enter = new Event();
		enter.keyCode = 13;
		files.notifyListeners(SWT.KeyDown, enter);
	}

	/** Answers the prompt when it shows: a click on its Cancel (left) or OK (right) button. */
	private static void answerPrompt(final boolean ok) {
		final String script = "for w in $(xdotool search --onlyvisible --name '^$'); do"
				+ " eval $(xdotool getwindowgeometry --shell $w);"
				+ " if [ $WIDTH -gt 200 ] && [ $HEIGHT -gt 50 ]; then"
				+ " xdotool mousemove $((X + WIDTH * " + (ok ? 3 : 1) + " / 4)) $((Y + HEIGHT - 20)) click 1; fi; done";
		new Thread(() -> {
			try {
				while (TaskQueue.getInstance().jobCount() > 0 || !shown()) {
					Thread.sleep(200);
				}
				Thread.sleep(3000);
				new ProcessBuilder("sh", "-c", script).inheritIO().start().waitFor();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
	}

	private static volatile boolean queued = false;

	private static boolean shown() {
		return queued;
	}

	/** Chooses "shut down the computer" in the shutdown dialog of the Transfert tool bar. */
	private static void scheduleShutdown() {
		Display.getCurrent().timerExec(300, () -> {
			for (Shell s : Display.getCurrent().getShells()) {
				if (s.getChildren().length == 2 && s.getChildren()[1] instanceof Button) {
					Combo options = (Combo) ((org.eclipse.swt.widgets.Composite) s.getChildren()[0]).getChildren()[1];
					options.select(0);
					s.getChildren()[1].notifyListeners(SWT.Selection, new Event());
				}
			}
		});
		AppHarness.click(DownloadPanel.getInstance().tableViewer.getTable().getParent().getParent(), "Shutdown");
	}

	@Test
	public void cancelStopsTheShutdownAndOkRunsTheCommandOnce() throws Exception {
		window = AppHarness.start();
		RECORD.delete();
		PreferencesManager.getInstance().store.setValue("cmd.shutdown",
				new File("../../stubs/shutdown-recorder").getCanonicalPath() + ";" + RECORD);
		SecurityManager previous = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit");
			}
		});

		try {
			shutDownTwice();
		} finally {
			System.setSecurityManager(previous);
		}
	}

	private static void shutDownTwice() throws Exception {
		scheduleShutdown();
		queued = false;
		answerPrompt(false);
		queueSample();
		queued = true;
		AppHarness.waitFor("the download", 60, () -> TaskQueue.getInstance().jobCount() == 0);
		AppHarness.idle(36000);
		assertFalse(RECORD.exists());

		queued = false;
		answerPrompt(true);
		queueSample();
		queued = true;
		AppHarness.waitFor("the shutdown command", 80, () -> RECORD.exists());
		AppHarness.idle(2000);
		assertEquals(1, Files.readAllLines(RECORD.toPath()).size());
	}
}
