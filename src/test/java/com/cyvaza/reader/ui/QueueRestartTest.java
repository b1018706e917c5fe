package com.cyvaza.reader.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvaza.reader.AppHarness;
import com.cyvaza.reader.CipherHelper;
import com.cyvaza.reader.CyvazaReader;
import com.cyvaza.reader.FileClassifier;
import com.cyvaza.reader.SavedDownloads;
import com.cyvaza.reader.db.DAOFactory;
import com.cyvaza.reader.download.TaskQueue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** Exit saves the queue, NZB and group-article downloads alike; the next start restores it. */
public class QueueRestartTest {

	private static byte[] bytes(File f) throws Exception {
		return Files.readAllBytes(f.toPath());
	}

	@Test
	public void theQueueSurvivesARestart() throws Exception {
		MainWindow window = AppHarness.start();
		ArticleListPanel group = window.openTab("alt.binaries.cyvaza");
		AppHarness.waitFor("the headers", 60, () -> group.items.size() >= 5);
		AppHarness.click(DownloadPanel.getInstance().tableViewer.getTable().getParent().getParent(), "Pause");
		AppHarness.queueNzb(window, AppHarness.SAMPLES + "/archive.nzb");
		int uu = -1;
		for (int i = 0; i < group.items.size(); i++) {
			if (((com.cyvaza.reader.model.RowState) group.items.get(i)).getSubject().startsWith("sample-uu")) {
				uu = i;
			}
		}
		group.table.getTable().getItem(uu).getText(1);
		group.table.getTable().select(uu);
		group.downloadSelected(false);
		assertEquals(2, TaskQueue.getInstance().jobCount());
		// archives done meanwhile wait for the downloads; one whose name begins another's keeps
		// its own place in the archive queue
		File incoming = new File("data/incoming").getAbsoluteFile();
		incoming.mkdirs();
		for (String name : new String[] {"setab.part1.rar", "seta.part1.rar"}) {
			File archive = new File(incoming, name);
			archive.createNewFile();
			FileListPanel.getInstance().openFile(FileClassifier.getInstance().classify(archive.getPath()));
		}

		// Exit: the pending downloads are written as an NZB file
		SecurityManager previous = AppHarness.trapExit();
		try {
			CyvazaReader.getInstance().syncAll();
		} catch (SecurityException e) {
			// the program ends here; the tray that its exit disposed is forgotten as a new start would
			java.lang.reflect.Field tray = MainWindow.class.getDeclaredField("trayItem");
			tray.setAccessible(true);
			tray.set(window, null);
		} finally {
			System.setSecurityManager(previous);
		}
		File saved = new File(CipherHelper.getCacheDir(), "tamavasaved.nzb");
		String text = new String(bytes(saved), "UTF-8");
		assertTrue(text, text.contains("sample.zip") && text.contains("sample-uu.png"));
		String archives = new String(bytes(new File("compressfiles.txt")), "UTF-8");
		assertTrue(archives, archives.contains("setab.part1.rar") && archives.contains("seta.part1.rar"));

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
