/*
 * Tests NZB handling end to end. An NZB passed on the command line at a clean start opens as a
 * tab, a zip of NZB files opens each one, and a file that is not an NZB opens nothing. Downloads
 * from NZB tabs either decode to byte-identical files or fail into the log. Tabs are found by a
 * tooltip equal to the file name, and each tab carries its panel as its ui data.
 */
package com.cyvaza.reader.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyvaza.reader.AppHarness;
import com.cyvaza.reader.download.TaskQueue;
import com.cyvaza.reader.nzb.CommandLineHandler;
import com.cyvaza.reader.nzb.FileRegistry;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.BeforeClass;
import org.junit.Test;

public class NzbTest {

	private static MainWindow window;

	@BeforeClass
	public static void open() throws Exception {
		// Data is cleaned and a server entry written before the NZB is handed to the command line;
		// only then is the window opened, and the wait checks the NZB became exactly one tab.
		AppHarness.clean();
		AppHarness.writeServer(AppHarness.PLAIN_PORT, "", "", 0);
		new CommandLineHandler().handle(AppHarness.SAMPLES + "/sample.nzb");
		window = AppHarness.open();
		AppHarness.waitFor("the command line's NZB", 20, () -> tabs("sample.nzb").size() == 1);
	}

	/**
	 * Collects the panel of every tab whose tooltip equals name; the same file can be open in
	 * several tabs.
	 */
	private static List<AttachmentPanel> tabs(String name) {
		List<AttachmentPanel> found = new ArrayList<AttachmentPanel>();
		for (CTabItem t : window.mainTabFolder.getItems()) {
			if (name.equals(t.getToolTipText())) {
				found.add((AttachmentPanel) t.getData("ui"));
			}
		}
		return found;
	}

	private static void download(AttachmentPanel panel) {
		Table table = panel.table.getTable();
		// Reading the cell sets the first row's data before it is selected; key code 13, carriage
		// return, then starts the download.
		table.getItem(0).getText(1);
		table.select(0);
		Event enter = new Event();
		enter.keyCode = 13;
		table.notifyListeners(SWT.KeyDown, enter);
	}

	private static byte[] bytes(File f) throws Exception {
		return Files.readAllBytes(f.toPath());
	}

	@Test
	public void nzbFilesOpenAsTabs() {
		AttachmentPanel panel = tabs("sample.nzb").get(0);
		assertEquals(1, panel.table.getTable().getItemCount());
		// The NZB lists one file, shown with the subject of its first segment.
		assertEquals("\"sample.png\" yEnc (1/3)", panel.table.getTable().getItem(0).getText(1));
		window.openPath(AppHarness.SAMPLES + "/two-nzbs.zip");
		AppHarness.idle(500);
		// The zip adds a second sample.nzb tab and at least one archive.nzb tab.
		assertEquals(2, tabs("sample.nzb").size());
		assertTrue(tabs("archive.nzb").size() > 0);
		int count = window.mainTabFolder.getItemCount();
		// parse returns null for this file, and opening it adds no tab.
		assertNull(FileRegistry.getInstance().parse(AppHarness.SAMPLES + "/not-an-nzb.nzb"));
		window.openPath(AppHarness.SAMPLES + "/not-an-nzb.nzb");
		AppHarness.idle(300);
		assertEquals(count, window.mainTabFolder.getItemCount());
	}

	@Test
	public void aDownloadedNzbFileIsTheOriginal() throws Exception {
		download(tabs("sample.nzb").get(0));
		File out = new File("data/incoming/sample.png");
		// Waiting also for an empty queue means decoding has finished before the bytes are
		// compared.
		AppHarness.waitFor("the decoded file", 60, () -> out.exists() && TaskQueue.getInstance().jobCount() == 0);
		AppHarness.idle(300);
		assertArrayEquals(bytes(new File(AppHarness.SAMPLES, "sample.png")), bytes(out));

		// a uuencoded file whose name has no dot
		window.openPath(AppHarness.SAMPLES + "/readme.nzb");
		AppHarness.waitFor("the tab", 10, () -> tabs("readme.nzb").size() == 1);
		download(tabs("readme.nzb").get(0));
		// README has no extension; the decoded file keeps that name and is the last row of the
		// file list.
		File readme = new File("data/incoming/README");
		AppHarness.waitFor("the decoded file", 60, () -> readme.exists() && TaskQueue.getInstance().jobCount() == 0);
		AppHarness.idle(300);
		assertArrayEquals(bytes(new File(AppHarness.SAMPLES, "README")), bytes(readme));
		Table files = FileListPanel.getInstance().fileViewer.getTable();
		assertTrue(files.getItem(files.getItemCount() - 1).getText(0).endsWith("README"));
	}

	@Test
	public void aMissingMessageIdFails() {
		window.openPath(AppHarness.SAMPLES + "/sample-missing.nzb");
		AppHarness.waitFor("the tab", 10, () -> tabs("sample-missing.nzb").size() == 1);
		// The log count before the download is the baseline, since earlier failures may already be
		// listed.
		int failed = LogView.getInstance().tableViewer.getTable().getItemCount();
		download(tabs("sample-missing.nzb").get(0));
		AppHarness.waitFor("the failure", 60, () -> LogView.getInstance().tableViewer.getTable().getItemCount() > failed);

		// a file whose last part lost its yEnc header fails, and is not listed as downloaded
		AppHarness.idle(500);
		int before = LogView.getInstance().tableViewer.getTable().getItemCount();
		window.openPath(AppHarness.SAMPLES + "/sample-damaged.nzb");
		AppHarness.waitFor("the tab", 10, () -> tabs("sample-damaged.nzb").size() == 1);
		download(tabs("sample-damaged.nzb").get(0));
		AppHarness.waitFor("the second failure", 60, () -> LogView.getInstance().tableViewer.getTable().getItemCount() > before);
		AppHarness.idle(500);
		// No listed file may end in damaged.png, so a failed decode leaves no entry behind.
		for (TableItem listed : FileListPanel.getInstance().fileViewer.getTable().getItems()) {
			assertFalse(listed.getText(0), listed.getText(0).endsWith("damaged.png"));
		}
	}
}
