/*
 * Drives the started main window through its views. Two images copied into data/incoming show in
 * the thumbnail grid and step through the slide show. The preferences dialog saves, applies and
 * restores values, and a later text-file launch reads them. The About dialog shows its version,
 * and the browser tab moves between its pages. The dialogs run modally, so each dialog test queues
 * its work with Display.timerExec before opening the dialog; the queued code runs inside the
 * dialog's loop and must press a closing button before the opening call can return.
 */
package com.cyvaza.reader.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cyvaza.reader.AppHarness;
import com.cyvaza.reader.FileClassifier;
import com.cyvaza.reader.FileEntry;
import com.cyvaza.reader.ui.MainWindow;
import com.cyvaza.reader.ui.PreferencesManager;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.junit.BeforeClass;
import org.junit.Test;

/** Thumbnails and the slide show, Preferences, About and the browser tab. */
public class ViewsTest {

	/**
	 * Opened once for the class and shared by all four tests, so files and saved preferences carry
	 * over between them.
	 */
	private static MainWindow window;

	@BeforeClass
	public static void open() throws Exception {
		window = AppHarness.start();
	}

	/** Opens the preferences on a page, 0 for the download page, and then runs the action. */
	private static void preferences(final int page, final Runnable action) {
		// The first timer fires once showPreferences has the dialog up. The second waits another
		// second so that the chosen page is built before the action looks for its widgets.
		Display.getCurrent().timerExec(500, () -> {
			selectPage(page);
			Display.getCurrent().timerExec(1000, action);
		});
		// Called only after the timers are queued, because the queued code is what closes the
		// dialog and lets this call return.
		PreferencesManager.getInstance().showPreferences();
	}

	/**
	 * Finds the open dialog by its title. setSelection alone sends no Selection event, so the
	 * event is fired by hand with its item set to the same tree item.
	 */
	private static Shell selectPage(int index) {
		Shell dialog = AppHarness.shell("Preferences");
		org.eclipse.swt.widgets.Tree tree = AppHarness.all(dialog, org.eclipse.swt.widgets.Tree.class).get(0);
		tree.setSelection(tree.getItem(index));
		Event select = new Event();
		select.item = tree.getItem(index);
		tree.notifyListeners(SWT.Selection, select);
		return dialog;
	}

	/**
	 * Copies sample-uu.png under a new name into data/incoming, replacing any earlier copy so that
	 * a rerun does not fail, and returns the entry the classifier builds for the absolute path.
	 */
	private static FileEntry image(String name) throws Exception {
		File f = new File("data/incoming", name).getAbsoluteFile();
		f.getParentFile().mkdirs();
		Files.copy(new File(AppHarness.SAMPLES, "sample-uu.png").toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return FileClassifier.getInstance().classify(f.getPath());
	}

	@Test
	public void thumbnailsAndSlideShow() throws Exception {
		FileEntry first = image("first.png");
		FileEntry second = image("second.png");
		AppHarness.idle(300);
		List<PageWidget> pages = AppHarness.all(window.getShell(), PageWidget.class);
		PageWidget slide = null;
		List<PageWidget> grid = new ArrayList<PageWidget>();
		// Compact widgets form the thumbnail grid; the non-compact one is the slide view, and if
		// there were several, the last would win.
		for (PageWidget p : pages) {
			if (p.compact) {
				grid.add(p);
			} else {
				slide = p;
			}
		}
		// The grid has 12 widgets; the first two hold the new entries in the order they were
		// classified, and the first has loaded its image.
		assertEquals(12, grid.size());
		assertSame(first, grid.get(0).item);
		assertSame(second, grid.get(1).item);
		assertNotNull(grid.get(0).sourceImage);

		// A double-click on a thumbnail opens it in the slide view. The view's grandparent is the
		// tab folder, which then selects tab 1.
		grid.get(0).notifyListeners(SWT.MouseDoubleClick, new Event());
		CTabFolder tabs = (CTabFolder) slide.getParent().getParent();
		assertEquals(1, tabs.getSelectionIndex());
		assertSame(first, slide.item);
		AppHarness.click(slide.getParent(), "Forward");
		assertSame(second, slide.item);
		AppHarness.click(slide.getParent(), "Back");
		assertSame(first, slide.item);
		// Space steps forward like the Forward button, and Escape returns the folder to tab 0, the
		// grid.
		Event space = new Event();
		space.keyCode = ' ';
		slide.notifyListeners(SWT.KeyDown, space);
		assertSame(second, slide.item);
		Event esc = new Event();
		esc.keyCode = SWT.ESC;
		slide.notifyListeners(SWT.KeyDown, esc);
		assertEquals(0, tabs.getSelectionIndex());
	}

	@Test
	public void preferencesAreSavedAndRestoredToDefaults() throws Exception {
		// cp -t copies its arguments into the launched directory, so a file appearing there proves
		// the program set for text was run.
		final String launcher = "cp -t " + new File("launched").getAbsolutePath();
		preferences(0, () -> {
			Shell dialog = AppHarness.shell("Preferences");
			// Restoring defaults first makes the two values set next the only changes from a known
			// state.
			AppHarness.button(dialog, "Restore Defaults").notifyListeners(SWT.Selection, new Event());
			List<Spinner> spinners = AppHarness.all(dialog, Spinner.class);
			// The second spinner is the value stored as data.retentiondays, as the check on the
			// saved file shows.
			spinners.get(1).setSelection(7);
			List<Text> programs = new ArrayList<Text>();
			// Every program field holds xdg-open after the restore; the third one found is stored
			// as exec.txt.
			for (Text t : AppHarness.all(dialog, Text.class)) {
				if (t.getText().equals("xdg-open")) {
					programs.add(t);
				}
			}
			// video, audio, text, ...
			programs.get(2).setText(launcher);
			AppHarness.button(dialog, "Apply and Close").notifyListeners(SWT.Selection, new Event());
		});
		Properties saved = new Properties();
		// The saved file is read back so the check covers what reached disk, not only the store.
		saved.load(new FileInputStream("tamavareader.properties"));
		assertEquals("7", saved.getProperty("data.retentiondays"));
		assertEquals(launcher, saved.getProperty("exec.txt"));

		// the job reads it: a text file is launched with the program set for text
		new File("launched").mkdirs();
		File notes = new File("data/incoming/notes.txt").getAbsoluteFile();
		notes.getParentFile().mkdirs();
		Files.write(notes.toPath(), "notes".getBytes());
		com.cyvaza.reader.ui.FileListPanel.getInstance().openFile(FileClassifier.getInstance().classify(notes.getPath()));
		AppHarness.idle(300);
		org.eclipse.swt.widgets.Table files = AppHarness.all(com.cyvaza.reader.ui.FileListPanel.getInstance().createControl(null),
				org.eclipse.swt.widgets.Table.class).get(0);
		// The last row is the text file just opened, and the first item of its context menu
		// launches it.
		files.setSelection(files.getItemCount() - 1);
		files.getMenu().getItem(0).notifyListeners(SWT.Selection, new Event());
		// The launch is awaited for up to 10 seconds by polling for the copied file.
		AppHarness.waitFor("the launched program", 10, () -> new File("launched/notes.txt").exists());

		preferences(0, () -> {
			Shell dialog = AppHarness.shell("Preferences");
			AppHarness.button(dialog, "Restore Defaults").notifyListeners(SWT.Selection, new Event());
			AppHarness.button(dialog, "Apply and Close").notifyListeners(SWT.Selection, new Event());
		});
		// With defaults restored, the live store holds 30 days of retention and xdg-open for text.
		assertEquals(30, PreferencesManager.getInstance().store.getInt("data.retentiondays"));
		assertEquals("xdg-open", PreferencesManager.getInstance().store.getString("exec.txt"));

		// shown last, the Misc page is where the next opening starts, without the download page
		preferences(1, () -> AppHarness.button(AppHarness.shell("Preferences"), "Apply and Close").notifyListeners(SWT.Selection, new Event()));
		final List<String> languages = new ArrayList<String>();
		// Queued without a page selection, so the widgets found below belong to whatever page the
		// dialog opened on.
		Display.getCurrent().timerExec(500, () -> {
			Shell dialog = AppHarness.shell("Preferences");
			// a failed OK opens an error and leaves the dialog open: both are closed so that the test goes on
			Display.getCurrent().timerExec(3000, () -> {
				for (Shell s : Display.getCurrent().getShells()) {
					if (s == dialog || s.getText().equals("Error")) {
						s.close();
					}
				}
			});
			AppHarness.button(dialog, "Unzip").setSelection(true);
			Combo language = AppHarness.all(dialog, Combo.class).get(0);
			// The items are copied out while the combo exists, since it goes away with the dialog.
			languages.addAll(Arrays.asList(language.getItems()));
			language.select(1);
			AppHarness.button(dialog, "Apply and Close").notifyListeners(SWT.Selection, new Event());
		});
		// Returns once Apply and Close or the fallback timer has closed the dialog.
		PreferencesManager.getInstance().showPreferences();
		assertEquals(Arrays.asList("en", "fr"), languages);
		// Loading into the same Properties replaces the keys it already held and keeps the rest.
		saved.load(new FileInputStream("tamavareader.properties"));
		assertEquals("true", saved.getProperty("autounzip"));
		assertEquals("fr", saved.getProperty("lang"));
		// after a restart Messages loads the bundle of the saved language, which holds every English key
		java.util.PropertyResourceBundle french = (java.util.PropertyResourceBundle) java.util.ResourceBundle
				.getBundle("tamavalang", new java.util.Locale(saved.getProperty("lang")));
		assertEquals("fr", french.getLocale().getLanguage());
		for (String key : java.util.ResourceBundle.getBundle("tamavalang", java.util.Locale.ROOT).keySet()) {
			// handleGetObject looks only in the French bundle itself and not in its parent, so a
			// key absent from the French file fails here even though getObject would fall back to
			// the root bundle.
			assertNotNull(key, french.handleGetObject(key));
		}
	}

	@Test
	public void aboutOpensAndCloses() {
		final List<String> text = new ArrayList<String>();
		// The text is copied out before Close disposes the dialog, then checked after open
		// returns.
		Display.getCurrent().timerExec(500, () -> {
			Shell about = AppHarness.shell("About");
			text.add(AppHarness.all(about, org.eclipse.swt.custom.StyledText.class).get(0).getText());
			AppHarness.button(about, "Close").notifyListeners(SWT.Selection, new Event());
		});
		new com.cyvaza.reader.ui.AboutDialog(window.getShell()).open(window);
		assertTrue(text.get(0).contains("Version 1.3"));
	}

	@Test
	public void browserTabShowsThePortalPages() {
		// The first Browser in the window. Its pages load asynchronously, so each step polls its
		// text for up to 30 seconds.
		Browser browser = AppHarness.all(window.getShell(), Browser.class).get(0);
		AppHarness.waitFor("the start page", 30, () -> browser.getText().contains("Stand-in page indexers.html"));
		AppHarness.click(browser.getParent(), "Home");
		AppHarness.waitFor("the index page", 30, () -> browser.getText().contains("Stand-in page index.html"));
		AppHarness.click(browser.getParent(), "Search");
		AppHarness.waitFor("the indexers page", 30, () -> browser.getText().contains("Stand-in page indexers.html"));
		// Back follows the history to the page that Home loaded.
		AppHarness.click(browser.getParent(), "Back");
		AppHarness.waitFor("the index page again", 30, () -> browser.getText().contains("Stand-in page index.html"));
	}
}
