/*
 * Checks a newsgroup's article list against the harness server. Opening alt.binaries.cyvaza
 * fetches headers into RowState rows, one row for each post with its segments joined. Sorting and
 * search change panel.items and the table together. Selected posts download and decode byte for
 * byte, and posts with a missing or damaged part fail into the log. A second header run adds only
 * the new post. All tests share one window and one panel opened in open.
 */
package com.cyvaza.reader.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvaza.reader.AppHarness;
import com.cyvaza.reader.db.DAOFactory;
import com.cyvaza.reader.model.RowState;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.BeforeClass;
import org.junit.Test;

public class ArticlesTest {

	private static final String GROUP = "alt.binaries.cyvaza";
	private static MainWindow window;
	private static ArticleListPanel panel;

	@BeforeClass
	public static void open() throws Exception {
		window = AppHarness.start();
		panel = window.openTab(GROUP);
		// Headers arrive asynchronously; at least five rows must be loaded, within 60 seconds,
		// before any test runs.
		AppHarness.waitFor("the headers", 60, () -> panel.items.size() >= 5);
	}

	/**
	 * Returns the first row, in the current order of items, whose subject starts with start; a
	 * missing row fails the test with its prefix.
	 */
	private static RowState row(String start) {
		for (Object o : panel.items) {
			if (((RowState) o).getSubject().startsWith(start)) {
				return (RowState) o;
			}
		}
		throw new AssertionError("no row " + start);
	}

	private static List<String> titles() {
		List<String> t = new ArrayList<String>();
		for (Object o : panel.items) {
			t.add(((RowState) o).getSubject());
		}
		return t;
	}

	/** Selects rows as a click does: they are shown, so their data is set. */
	private static void select(Table table, int index) {
		// The text read is discarded; only its side effect matters.
		table.getItem(index).getText(1);
		table.select(index);
	}

	private static void enter(org.eclipse.swt.widgets.Control c) {
		Event e = new Event();
		// Key code 13 is carriage return. The tests send it to the search field to run a search
		// and to the table to download the selected rows.
		e.keyCode = 13;
		c.notifyListeners(SWT.KeyDown, e);
	}

	@Test
	public void headersJoinTheSegmentsOfAPost() throws Exception {
		// The yEnc post came in three segments, all seen and counted in one row. Its summed size
		// exceeds the raw file, bounded here below 1.2 times the file length.
		RowState yenc = row("\"sample.png\" yEnc");
		assertEquals(3, yenc.getPartsSeen());
		assertEquals(3, yenc.getPartCount());
		long size = new File(AppHarness.SAMPLES, "sample.png").length();
		assertTrue(yenc.getSize() > size && yenc.getSize() < size * 1.2);
		assertEquals(1, row("sample-uu.png").getPartCount());
		// a follow-up's size is read past its references
		assertTrue(row("README").getSize() > new File(AppHarness.SAMPLES, "README").length());
		Table table = panel.table.getTable();
		int i = panel.items.indexOf(yenc);
		// Column 4 shows parts seen over part count, here 3/3.
		assertEquals("3/3", table.getItem(i).getText(4));
	}

	@Test
	public void sortAndSearch() {
		Table table = panel.table.getTable();
		// Firing Selection on a header sorts as a click would. Column 2 orders by size ascending,
		// column 3 puts the quoted yEnc sample first, and column 1 orders subjects as
		// String.compareTo does.
		table.getColumn(2).notifyListeners(SWT.Selection, new Event());
		for (int i = 1; i < panel.items.size(); i++) {
			assertTrue(((RowState) panel.items.get(i - 1)).getSize() <= ((RowState) panel.items.get(i)).getSize());
		}
		table.getColumn(3).notifyListeners(SWT.Selection, new Event());
		assertTrue(titles().get(0).startsWith("\"sample.png\""));
		table.getColumn(1).notifyListeners(SWT.Selection, new Event());
		List<String> sorted = new ArrayList<String>(titles());
		java.util.Collections.sort(sorted);
		assertEquals(sorted, titles());

		// a clicked row that the search leaves out goes away with the others
		table.setSelection(2);
		// The lowercase and uppercase mix still matches sample-uu.png, leaving one row in the
		// model and in the table.
		panel.searchField.setText("uu.PNG");
		enter(panel.searchField);
		assertEquals(1, panel.items.size());
		assertEquals(1, table.getItemCount());
		// An empty search brings back the full list.
		panel.searchField.setText("");
		panel.table.getTable().getParent();
		enter(panel.searchField);
		assertTrue(panel.items.size() >= 5);
	}

	@Test
	public void downloadedPostsAreDecodedToTheirOriginals() throws Exception {
		Table table = panel.table.getTable();
		// Rows may still be selected from earlier tests on the same table, so the selection is
		// cleared first.
		table.deselectAll();
		select(table, panel.items.indexOf(row("\"sample.png\" yEnc")));
		select(table, panel.items.indexOf(row("sample-uu.png")));
		enter(table);
		File yenc = new File("data/incoming/sample.png");
		File uu = new File("data/incoming/sample-uu.png");
		// Both files must exist and the queue must be empty; the pause that follows lets the lists
		// and tab titles catch up.
		AppHarness.waitFor("the decoded files", 60, () -> yenc.exists() && uu.exists()
				&& com.cyvaza.reader.download.TaskQueue.getInstance().jobCount() == 0);
		AppHarness.idle(500);
		assertArrayEquals(Files.readAllBytes(new File(AppHarness.SAMPLES, "sample.png").toPath()), Files.readAllBytes(yenc.toPath()));
		assertArrayEquals(Files.readAllBytes(new File(AppHarness.SAMPLES, "sample-uu.png").toPath()), Files.readAllBytes(uu.toPath()));
		// After a successful download the row's status is 1; the failed post below ends with
		// status 2.
		assertEquals(1, row("\"sample.png\" yEnc").getStatus());
		assertEquals(2, FileListPanel.getInstance().fileViewer.getTable().getItemCount());
		// The file count also shows in the title of bottom tab 1.
		assertEquals("Downloaded files (2)", window.bottomTabFolder.getItem(1).getText());
	}

	@Test
	public void aPostWithAMissingSegmentFails() {
		// This group's single post has a segment missing; its download adds one log line naming
		// broken.png and one failure counted in bottom tab 3.
		ArticleListPanel broken = window.openTab(GROUP + ".broken");
		AppHarness.waitFor("the broken post", 60, () -> broken.items.size() == 1);
		select(broken.table.getTable(), 0);
		enter(broken.table.getTable());
		AppHarness.waitFor("the failure", 60, () -> LogView.getInstance().tableViewer.getTable().getItemCount() == 1);
		assertTrue(LogView.getInstance().tableViewer.getTable().getItem(0).getText().contains("broken.png"));
		assertTrue(window.bottomTabFolder.getItem(3).getText().startsWith("Failed (1"));
		// Moves off the broken group's tab, the last one opened, to the tab before it.
		window.mainTabFolder.setSelection(window.mainTabFolder.getItemCount() - 2);

		// a post whose last part lost its yEnc header fails too, and no file is listed
		Table table = panel.table.getTable();
		table.deselectAll();
		select(table, panel.items.indexOf(row("\"damaged.png\" yEnc")));
		enter(table);
		AppHarness.waitFor("the second failure", 60, () -> LogView.getInstance().tableViewer.getTable().getItemCount() == 2);
		AppHarness.idle(500);
		assertTrue(LogView.getInstance().tableViewer.getTable().getItem(1).getText().contains("damaged.png"));
		assertEquals(2, row("\"damaged.png\" yEnc").getStatus());
		for (TableItem listed : FileListPanel.getInstance().fileViewer.getTable().getItems()) {
			assertFalse(listed.getText(0), listed.getText(0).endsWith("damaged.png"));
		}
	}

	@Test
	public void aSecondHeaderRunAddsOnlyTheNewPosts() throws Exception {
		// The baselines come from the database and the panel before a new article is posted to the
		// server.
		int headers = DAOFactory.getHeaderDAO().countHeaders(GROUP);
		int rows = panel.items.size();
		AppHarness.post(GROUP, "extra.txt (1/1)", "begin 644 extra.txt\r\n#86)C\r\n`\r\nend");
		AppHarness.click(panel.table.getTable().getParent(), "Retrieve last headers");
		AppHarness.waitFor("the new header", 60, () -> DAOFactory.getHeaderDAO().countHeaders(GROUP) == headers + 1);
		// Each poll reloads the panel's items before counting, so the new row shows up once its
		// stored header is read.
		AppHarness.waitFor("the new row", 10, () -> {
			panel.reloadItems();
			return panel.items.size() == rows + 1;
		});
	}
}
