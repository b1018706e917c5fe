/*
 * Runs the application through what happens after files reach the incoming folder: par2 repair and
 * unzip of a downloaded group post, the type labels and the Open and Folder commands of the
 * downloaded-files list, unrar of a listed archive, and the error path of a truncated zip. One
 * window and one preference store are shared by every test and set up once in open(), so settings
 * written there or inside a test stay in force for the tests that follow. Each test acts on real
 * widgets, then polls with AppHarness.waitFor because the work it starts finishes later, and reads
 * the results from the log text and the files on disk.
 */
package com.cyvaza.reader.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvaza.reader.AppHarness;
import com.cyvaza.reader.FileClassifier;
import com.cyvaza.reader.model.RowState;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.BeforeClass;
import org.junit.Test;

public class RepairTest {

	private static MainWindow window;
	/**
	 * Absolute form of data/incoming under the working directory; downloads, extracted folders and
	 * the files the tests drop all land here.
	 */
	private static final File INCOMING = new File("data/incoming").getAbsoluteFile();

	@BeforeClass
	public static void open() throws Exception {
		window = AppHarness.start();
		org.eclipse.jface.preference.PreferenceStore store = PreferencesManager.getInstance().store;
		store.setValue("autorepair", true);
		store.setValue("autounzip", true);
		store.setValue("autounrar", true);
		store.setValue("cmd.par2", "par2;r");
		// The par2 and unrar values give the program and its arguments separated by semicolons;
		// unrar points at a script in the stubs folder, resolved to a full path.
		store.setValue("cmd.unrar", new File("../../stubs/unrar").getCanonicalPath() + ";e;-idp;-c-;-o+;-p-");
		// Open on a downloaded file runs this command, so launching a file copies it into
		// launched/, and the tests check for it there.
		store.setValue("exec.other", "cp -t " + new File("launched").getAbsolutePath());
		// cp -t needs its target folder to exist already.
		new File("launched").mkdirs();
	}

	private static String log() {
		return CleanPanel.getInstance().logText.getText();
	}

	private static byte[] bytes(File f) throws Exception {
		return Files.readAllBytes(f.toPath());
	}

	@Test
	public void aDamagedZipIsRepairedAndExtracted() throws Exception {
		ArticleListPanel group = window.openTab("alt.binaries.cyvaza");
		// Waits for at least five header rows before reading the list.
		AppHarness.waitFor("the headers", 60, () -> group.items.size() >= 5);
		Table table = group.table.getTable();
		for (int i = 0; i < group.items.size(); i++) {
			String title = ((RowState) group.items.get(i)).getSubject();
			// Every row whose subject names sample.zip is selected, so a row for a name such as
			// sample.zip.par2 is picked too; Table.select adds to the current selection rather
			// than replacing it. Row i of the table is taken to show items.get(i).
			if (title.contains("sample.zip")) {
				table.getItem(i).getText(1);
				table.select(i);
			}
		}
		group.downloadSelected(false);
		File first = new File(INCOMING, "sample/first.txt");
		// Both conditions are polled, since the log line and the extracted file need not appear
		// together.
		AppHarness.waitFor("the extracted zip", 90, () -> log().contains("unzip all OK") && first.exists());
		// With autorepair on, the repair step runs before the unzip and logs this line.
		assertTrue(log().contains("Repair complete"));
		File contents = new File(AppHarness.SAMPLES, "zip-contents");
		// The zip is extracted into a folder named after it, sample/, keeping its docs/ subfolder,
		// and each file must match the expected copy byte for byte.
		assertArrayEquals(bytes(new File(contents, "first.txt")), bytes(first));
		assertArrayEquals(bytes(new File(contents, "docs/second.txt")), bytes(new File(INCOMING, "sample/docs/second.txt")));
		// The archive is deleted after extraction, so its removal is polled before the par2 check.
		AppHarness.waitFor("the archive's files deleted", 10, () -> !new File(INCOMING, "sample.zip").exists());
		assertFalse(new File(INCOMING, "sample.zip.par2").exists());

	}

	/** A file as the downloads leave it: in incoming/, then listed in Downloaded files. */
	private static void downloaded(java.io.InputStream data, String name) throws Exception {
		File target = new File(INCOMING, name);
		INCOMING.mkdirs();
		// REPLACE_EXISTING lets the copy overwrite a file left by an earlier run.
		Files.copy(data, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// Listing the file is what starts the automatic unzip or unrar for archives, which the rar
		// test relies on.
		FileListPanel.getInstance().openFile(FileClassifier.getInstance().classify(target.getPath()));
	}

	@Test
	public void downloadedFilesAreLabelledAndLaunched() throws Exception {
		downloaded(new java.io.FileInputStream(new File(AppHarness.SAMPLES, "sample-uu.png")), "picture.png");
		// An nzb saved as notes.txt: the label asserted below, txt/book, follows the name's
		// extension here rather than the contents.
		downloaded(new java.io.FileInputStream(new File(AppHarness.SAMPLES, "sample.nzb")), "notes.txt");
		Table files = FileListPanel.getInstance().fileViewer.getTable();
		// The second file is the last row once both are listed, because rows are added in order.
		AppHarness.waitFor("the listed files", 10, () -> files.getItemCount() >= 2
				&& files.getItem(files.getItemCount() - 1).getText(0).endsWith("notes.txt"));
		int image = -1;
		for (int i = 0; i < files.getItemCount(); i++) {
			TableItem item = files.getItem(i);
			if (item.getText(0).endsWith("picture.png")) {
				assertEquals("image", item.getText(1));
				image = i;
			} else if (item.getText(0).endsWith("notes.txt")) {
				assertEquals("txt/book", item.getText(1));
			}
		}
		files.setSelection(image);
		// Menu item 0 is Open; firing its Selection event runs exec.other on the selected file.
		files.getMenu().getItem(0).notifyListeners(SWT.Selection, new Event());
		AppHarness.waitFor("the launched program", 10, () -> new File("launched/picture.png").exists());
		// with no row selected, Open does nothing
		files.deselectAll();
		// No assertion follows: the call only has to pass without error.
		files.getMenu().getItem(0).notifyListeners(SWT.Selection, new Event());

		// the folder command gets the incoming folder as one argument, spaces and all
		File spaced = new File("data dir").getAbsoluteFile();
		new File(spaced, "incoming").mkdirs();
		// Removes the copy from an earlier run, so the wait below can only succeed through this
		// run.
		AppHarness.delete(new File("launched/incoming"));
		Files.write(new File(spaced, "incoming/kept.txt").toPath(), new byte[] {1});
		// The folder command acts on the incoming folder inside data.dir, which is here a path
		// containing a space.
		PreferencesManager.getInstance().store.setValue("data.dir", spaced.getPath() + File.separator);
		PreferencesManager.getInstance().store.setValue("folder.cmd", "cp -r -t " + new File("launched").getAbsolutePath());
		try {
			AppHarness.click(files.getParent(), "Folder");
			AppHarness.waitFor("the folder command", 10, () -> new File("launched/incoming/kept.txt").exists());
		} finally {
			// Cleared even when the wait fails, so the spaced folder does not carry into later
			// tests.
			PreferencesManager.getInstance().store.setValue("data.dir", "");
		}
	}

	@Test
	public void aRarIsExtractedAndABrokenZipFails() throws Exception {
		downloaded(RepairTest.class.getResourceAsStream("/sample.rar"), "other.rar");
		AppHarness.waitFor("the extracted rar", 60, () -> new File(INCOMING, "other/inside-rar.txt").exists());
		// The log names the archive by its full path.
		assertTrue(log().contains("Unrar " + new File(INCOMING, "other.rar").getPath()));
		AppHarness.waitFor("the rar deleted", 10, () -> !new File(INCOMING, "other.rar").exists());

		// a zip cut short in its first entry
		java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
		java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip);
		out.putNextEntry(new java.util.zip.ZipEntry("cut.txt"));
		out.write(new byte[5000]);
		// close() finishes the entry and writes the central directory at the end of the archive.
		out.close();
		File broken = new File(INCOMING, "broken.zip");
		// Keeping 60 bytes leaves the local header, 30 bytes plus 7 for the name cut.txt, and
		// little after it, with no central directory.
		Files.write(broken.toPath(), java.util.Arrays.copyOf(zip.toByteArray(), 60));
		FileListPanel.getInstance().openFile(FileClassifier.getInstance().classify(broken.getPath()));
		AppHarness.waitFor("the error", 30, () -> log().contains("unzip error"));
		// A failed unzip leaves the archive in place.
		assertTrue(broken.exists());

		AppHarness.click(CleanPanel.getInstance().logText.getParent(), "Clean");
		// The Clean button empties the log.
		assertEquals("", log());
	}
}
