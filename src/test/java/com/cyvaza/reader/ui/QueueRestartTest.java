package com.cyvaza.reader.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvaza.reader.AppHarness;
import com.cyvaza.reader.CipherHelper;
import com.cyvaza.reader.CyvazaReader;
import com.cyvaza.reader.SavedDownloads;
import com.cyvaza.reader.db.DAOFactory;
import com.cyvaza.reader.download.TaskQueue;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.junit.Test;

/** Exit saves the queue, NZB and group-article downloads alike; the next start restores it. */
public class QueueRestartTest {

	private static AttachmentPanel tab(MainWindow window, String name) {
		for (CTabItem t : window.mainTabFolder.getItems()) {
			if (name.equals(t.getToolTipText())) {
				return (AttachmentPanel) t.getData("ui");
			}
		}
		return null;
	}

	private static byte[] bytes(File f) throws Exception {
		return Files.readAllBytes(f.toPath());
	}

	@Test
	public void theQueueSurvivesARestart() throws Exception {
		MainWindow window = AppHarness.start();
		ArticleListPanel group = window.openTab("alt.binaries.cyvaza");
		AppHarness.waitFor("the headers", 60, () -> group.items.size() >= 5);
		window.openPath(AppHarness.SAMPLES + "/archive.nzb");
		AppHarness.waitFor("the tab", 10, () -> tab(window, "archive.nzb") != null);
		AppHarness.click(DownloadPanel.getInstance().tableViewer.getTable().getParent().getParent(), "Pause");
		Table files = tab(window, "archive.nzb").table.getTable();
		files.getItem(0).getText(1);
		files.select(0);
		Event enter = new Event();
		enter.keyCode = 13;
		files.notifyListeners(SWT.KeyDown, enter);
		int uu = -1;
		for (int i = 0; i < group.items.size(); i++) {
			if (((com.cyvaza.reader.model.RowState) group.items.get(i)).getTitle().startsWith("sample-uu")) {
				uu = i;
			}
		}
		group.table.getTable().getItem(uu).getText(1);
		group.table.getTable().select(uu);
		group.downloadSelected(false);
		assertEquals(2, TaskQueue.getInstance().jobCount());

		// Exit: the pending downloads are written as an NZB file
		SecurityManager previous = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit");
			}
		});
		try {
			CyvazaReader.getInstance().syncAll();
		} catch (SecurityException e) {
			// the program ends here
		} finally {
			System.setSecurityManager(previous);
		}
		File saved = new File(CipherHelper.getCacheDir(), "tamavasaved.nzb");
		String text = new String(bytes(saved), "UTF-8");
		assertTrue(text, text.contains("sample.zip") && text.contains("sample-uu.png"));

		// the next start puts them back in the queue, and they complete
		TaskQueue.getInstance().takeAll();
		DAOFactory.getConnection().openConnection();
		SavedDownloads.restore();
		assertEquals(2, TaskQueue.getInstance().jobCount());
		assertEquals(2, DownloadPanel.getInstance().tableViewer.getTable().getItemCount());
		AppHarness.click(DownloadPanel.getInstance().tableViewer.getTable().getParent().getParent(), "Resume");
		File uuFile = new File("data/incoming/sample-uu.png");
		File zip = new File("data/incoming/sample.zip");
		AppHarness.waitFor("the restored downloads", 60, () -> uuFile.exists() && zip.exists() && TaskQueue.getInstance().jobCount() == 0);
		AppHarness.idle(300);
		assertArrayEquals(bytes(new File(AppHarness.SAMPLES, "sample-uu.png")), bytes(uuFile));
	}
}
