/*
 * Exercises the transfer queue and its tool bar in the running application: pausing, reordering,
 * removing and resuming queued tasks, the speed limiter's effect on download time, and the speed
 * chart, window title and counter after a download. Every test queues the same sample.nzb and
 * waits for TaskQueue to report no jobs, so each test starts from an empty queue only if the one
 * before it finished. Tool bar buttons are found by label under the queue table's grandparent.
 */
package com.cyvaza.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cyvaza.reader.AppHarness;
import com.cyvaza.reader.download.DownloadTask;
import com.cyvaza.reader.download.TaskQueue;
import com.cyvaza.reader.net.PersistentCounter;
import com.cyvaza.reader.net.SpeedThrottle;

import java.io.FileInputStream;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.BeforeClass;
import org.junit.Test;

public class TransferTest {

	private static MainWindow window;
	private static DownloadPanel transfers;
	private static Table queue;

	@BeforeClass
	public static void open() throws Exception {
		window = AppHarness.start();
		transfers = DownloadPanel.getInstance();
		queue = transfers.tableViewer.getTable();
	}

	private static DownloadTask queueSample() {
		return AppHarness.queueNzb(window, AppHarness.SAMPLES + "/sample.nzb");
	}

	private static void press(String tool) {
		AppHarness.click(queue.getParent().getParent(), tool);
	}

	private static void waitForEmptyQueue() {
		AppHarness.waitFor("the queue to empty", 60, () -> TaskQueue.getInstance().jobCount() == 0);
	}

	@Test
	public void pauseTopDownDeleteAndResume() {
		press("Pause");
		DownloadTask first = queueSample();
		DownloadTask second = queueSample();
		DownloadTask third = queueSample();
		assertEquals(3, queue.getItemCount());
		// With the queue paused, the first task still shows no progress after a short idle.
		AppHarness.idle(1500);
		assertEquals(0, first.getProgress());

		queue.setSelection(2);
		// The queue holds [first, second, third]; Top on row 2 gives [third, first, second].
		press("Top");
		assertSame(third, TaskQueue.getInstance().getJob(0));
		queue.setSelection(0);
		// Down on row 0 moves third all the way to the bottom, giving [first, second, third], not
		// one step.
		press("Down");
		assertSame(third, TaskQueue.getInstance().getJob(2));
		queue.setSelection(1);
		// Menu item 2 removes the selected second task, leaving [first, third].
		queue.getMenu().getItem(2).notifyListeners(SWT.Selection, new Event());
		assertEquals(2, queue.getItemCount());
		assertSame(first, TaskQueue.getInstance().getJob(0));

		press("Resume");
		waitForEmptyQueue();
		assertEquals(100, first.getProgress());
		assertEquals(100, third.getProgress());
		assertEquals(0, queue.getItemCount());
	}

	private static long timedDownload() {
		// Wall-clock time from queueing to an empty queue, so it includes the polling delay of the
		// wait.
		long start = System.currentTimeMillis();
		queueSample();
		waitForEmptyQueue();
		return System.currentTimeMillis() - start;
	}

	/** Moves the limiter's scale to a level with one selection, as a click on its trough does, and closes it. */
	private static void limit(final int level) {
		// The change is scheduled before the button is pressed, and the level is checked only
		// after press returns, once the dialog has closed.
		Display.getCurrent().timerExec(300, () -> {
			Shell dialog = AppHarness.shell("Speed limiter");
			Scale scale = AppHarness.all(dialog, Scale.class).get(0);
			scale.setSelection(level);
			// Scale.setSelection sends no event, so Selection is fired by hand for the limiter to
			// read the new level.
			scale.notifyListeners(SWT.Selection, new Event());
			AppHarness.button(dialog, "Close").notifyListeners(SWT.Selection, new Event());
		});
		press("Speed limiter");
		assertEquals(level, SpeedThrottle.getInstance().getLevel());
	}

	@Test
	public void theSpeedLimiterSlowsADownload() {
		limit(10);
		long fast = timedDownload();
		limit(0);
		long slow = timedDownload();
		// Puts the level back to 10 for later tests.
		limit(10);
		// For example, a fast run of 2000 ms passes only if the slow one takes more than 6000 ms.
		assertTrue(fast + " ms against " + slow + " ms", slow > 3 * fast);
	}

	@Test
	public void speedChartStatusAndCounter() throws Exception {
		PersistentCounter.getInstance().reset();
		timedDownload();
		assertTrue(PersistentCounter.getInstance().getCount() >= 50);
		AppHarness.waitFor("the speed", 10, () -> SpeedChart.getInstance().series.getMaxY() > 0);
		AppHarness.waitFor("the title", 10, () -> window.getShell().getText().contains("Kb/sec"));
		// save writes the count to counter.properties under server.counter as a decimal string.
		PersistentCounter.getInstance().save();
		Properties saved = new Properties();
		saved.load(new FileInputStream("counter.properties"));
		assertEquals("" + PersistentCounter.getInstance().getCount(), saved.getProperty("server.counter"));
		// The Counter button sets the count to zero and writes the file again, as the reload below
		// shows.
		press("Counter");
		assertEquals(0, PersistentCounter.getInstance().getCount());
		// Loading into the same Properties replaces the earlier server.counter value.
		saved.load(new FileInputStream("counter.properties"));
		assertEquals("0", saved.getProperty("server.counter"));
	}
}
