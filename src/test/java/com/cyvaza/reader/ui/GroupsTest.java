/*
 * Exercises the groups panel against the harness server. The group list is rebuilt from the server
 * after the newsgroup table is emptied, then searched, sorted, and checked into favourites saved
 * in subscribed.dat. One test restarts the connection pool and idles past the server's idle limit,
 * then proves later commands still get through. Another checks that opening a group twice gives
 * one tab. The window, the panel and a first group list are set up once for the class.
 */
package com.cyvaza.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvaza.reader.AppHarness;
import com.cyvaza.reader.ServerSettings;
import com.cyvaza.reader.db.DAOFactory;
import com.cyvaza.reader.model.TextSetting;
import com.cyvaza.reader.net.ConnectionPool;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.BeforeClass;
import org.junit.Test;

public class GroupsTest {

	private static MainWindow window;
	private static GroupsPanel panel;

	@BeforeClass
	public static void open() throws Exception {
		window = AppHarness.start();
		panel = GroupsPanel.getInstance();
		updateFromServer();
	}

	private static void updateFromServer() throws Exception {
		// Emptying the table first means the wait below can only pass once the update has refilled
		// it.
		DAOFactory.getConnection().openConnection().createStatement().execute("DELETE FROM newsgroup");
		AppHarness.click(window.getShell(), "Update groups from server");
		// More than three groups means the server's list arrived; the search below narrows it to
		// exactly three.
		AppHarness.waitFor("the group list", 30, () -> panel.groupItems.size() > 3);
	}

	/**
	 * Position of group in the panel's current order, or -1 when it is absent; callers use the
	 * same index for table rows.
	 */
	private static int indexOf(String group) {
		for (int i = 0; i < panel.groupItems.size(); i++) {
			if (((TextSetting) panel.groupItems.elementAt(i)).getName().equals(group)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * setSelection sends no event, so Selection is fired by hand for the panel to react to the tab
	 * change.
	 */
	private static void select(int tab) {
		panel.tabFolder.setSelection(tab);
		panel.tabFolder.notifyListeners(SWT.Selection, new Event());
	}

	@Test
	public void updateFillsAllGroupsAndWorksAgain() throws Exception {
		int i = indexOf("alt.binaries.cyvaza");
		assertTrue(i >= 0);
		assertTrue(((TextSetting) panel.groupItems.elementAt(i)).getArticleCount() > 0);
		// Every group in the model has a row in the all-groups table.
		assertEquals(panel.groupItems.size(), panel.allGroupsViewer.getTable().getItemCount());
		// again, from the favourites tab
		select(0);
		updateFromServer();
		assertTrue(indexOf("alt.test.cyvaza") >= 0);
	}

	@Test
	public void searchAndSortTheList() {
		panel.searchText.setText("cyvaza");
		Event enter = new Event();
		enter.keyCode = SWT.CR;
		panel.searchText.notifyListeners(SWT.KeyDown, enter);
		// Three names contain cyvaza, and the search filters groupItems itself, not only the
		// table.
		assertEquals(3, panel.allGroupsViewer.getTable().getItemCount());
		for (Object g : panel.groupItems) {
			assertTrue(((TextSetting) g).getName().contains("cyvaza"));
		}
		panel.searchText.setText("");
		panel.searchText.notifyListeners(SWT.KeyDown, enter);
		assertTrue(panel.allGroupsViewer.getTable().getItemCount() > 3);

		Table table = panel.allGroupsViewer.getTable();
		// Column 1 puts alt.binaries.cyvaza first. Column 0 orders names as String.compareTo does,
		// which the loop checks pairwise starting from the empty string.
		table.getColumn(1).notifyListeners(SWT.Selection, new Event());
		assertEquals("alt.binaries.cyvaza", ((TextSetting) panel.groupItems.elementAt(0)).getName());
		table.getColumn(0).notifyListeners(SWT.Selection, new Event());
		String previous = "";
		for (Object g : panel.groupItems) {
			String name = ((TextSetting) g).getName();
			assertTrue(previous.compareTo(name) <= 0);
			previous = name;
		}
	}

	@Test
	public void favouritesAreKeptAndRemoved() throws Exception {
		Table table = panel.allGroupsViewer.getTable();
		for (String group : new String[] {"alt.binaries.cyvaza", "alt.test.cyvaza"}) {
			TableItem item = table.getItem(indexOf(group));
			assertEquals(group, item.getText(0));
			// setChecked sends no event, so a Selection event with detail CHECK and the item is
			// fired, as a click on the box would send.
			item.setChecked(true);
			Event check = new Event();
			check.detail = SWT.CHECK;
			check.item = item;
			table.notifyListeners(SWT.Selection, check);
		}
		// The pause lets the write to subscribed.dat finish before the file is read.
		AppHarness.idle(300);
		List<String> saved = Files.readAllLines(Paths.get("subscribed.dat"));
		assertTrue(saved.toString(), saved.contains("alt.binaries.cyvaza") && saved.contains("alt.test.cyvaza"));
		select(0);
		AppHarness.idle(300);
		assertEquals(2, panel.favoritesViewer.getTable().getItemCount());

		// Item 1 of the favourites menu removes the selected group from the table and from
		// subscribed.dat.
		panel.favoritesViewer.getTable().setSelection(0);
		String removed = panel.favoritesViewer.getTable().getItem(0).getText();
		panel.favoritesViewer.getTable().getMenu().getItem(1).notifyListeners(SWT.Selection, new Event());
		AppHarness.idle(300);
		assertEquals(1, panel.favoritesViewer.getTable().getItemCount());
		assertFalse(Files.readAllLines(Paths.get("subscribed.dat")).contains(removed));
		select(1);
		assertTrue(panel.allGroupsViewer.getTable().getItemCount() > 3);
	}

	/** The connections of this machine to the plain port that are open. */
	private static int openConnections() throws Exception {
		// Lists established TCP connections to the plain port with ss; -H drops the header line,
		// so the line count is the connection count.
		Process ss = new ProcessBuilder("ss", "-tnH", "state", "established", "( dport = :" + AppHarness.PLAIN_PORT + " )").start();
		return (int) new String(ss.getInputStream().readAllBytes()).lines().count();
	}

	@Test
	public void connectionsTheServerClosedWhileIdleAreOpenedAgain() throws Exception {
		// a restart of the pool closes the connections of the workers it replaces
		ConnectionPool.getInstance().start(ServerSettings.getInstance().getConfig());
		// After the second start, exactly two connections remain established.
		AppHarness.idle(2000);
		ConnectionPool.getInstance().start(ServerSettings.getInstance().getConfig());
		AppHarness.idle(2000);
		assertEquals(2, openConnections());
		// the server closes a new connection that sends no command for 10 seconds
		AppHarness.idle(15000);
		updateFromServer();
		ArticleListPanel group = window.openTab("alt.binaries.cyvaza");
		AppHarness.waitFor("the headers", 60, () -> group.items.size() >= 5);
	}

	private static int tabsFor(String group) {
		int n = 0;
		for (CTabItem t : window.mainTabFolder.getItems()) {
			if (group.equals(t.getToolTipText())) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void openingAGroupTwiceGivesOneTab() {
		Table table = panel.allGroupsViewer.getTable();
		table.setSelection(indexOf("alt.test.cyvaza"));
		// DefaultSelection is what a double-click or Enter sends. The first menu item then opens
		// the same group while another tab is selected, and the existing tab is reselected rather
		// than a second one added.
		table.notifyListeners(SWT.DefaultSelection, new Event());
		AppHarness.idle(300);
		assertEquals(1, tabsFor("alt.test.cyvaza"));
		window.mainTabFolder.setSelection(1);
		table.getMenu().getItem(0).notifyListeners(SWT.Selection, new Event());
		assertEquals(1, tabsFor("alt.test.cyvaza"));
		assertEquals("alt.test.cyvaza", window.mainTabFolder.getSelection().getToolTipText());
	}
}
