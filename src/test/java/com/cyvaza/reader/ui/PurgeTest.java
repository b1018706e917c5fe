/*
 * Starts the application, checks that the database file exists, confirms Purge on the second page
 * of the preferences tree, and asserts that the database file is gone. The exit that follows the
 * purge is trapped so the test process survives, and the previous security manager is put back
 * whatever happens.
 */
package com.cyvaza.reader.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvaza.reader.AppHarness;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.junit.Test;

/** Preferences, Misc: Purge cache asks, then deletes the database files and exits. */
public class PurgeTest {

	@Test
	public void purgeCacheDeletesTheDatabase() throws Exception {
		AppHarness.start();
		File db = new File("data/cache/cyvazaDB13.mv.db");
		assertTrue(db.exists());
		SecurityManager previous = AppHarness.trapExit();
		Display.getCurrent().timerExec(500, () -> {
			Shell dialog = AppHarness.shell("Preferences");
			Tree tree = AppHarness.all(dialog, Tree.class).get(0);
			// As in the other preference tests, the Selection event is fired by hand because
			// setSelection sends none.
			tree.setSelection(tree.getItem(1));
			Event select = new Event();
			select.item = tree.getItem(1);
			tree.notifyListeners(SWT.Selection, select);
			Display.getCurrent().timerExec(1000, () -> {
				// Yes is the question's right button
				AppHarness.answerMessageBox(true, () -> true);
				try {
					AppHarness.button(dialog, "Purge ?").notifyListeners(SWT.Selection, new Event());
				} catch (SecurityException e) {
					// the program ends here
				} finally {
					// Closing the dialog in finally lets showPreferences return whether or not the
					// purge ended in an exit.
					dialog.close();
				}
			});
		});
		try {
			PreferencesManager.getInstance().showPreferences();
		} finally {
			System.setSecurityManager(previous);
		}
		assertFalse(db.exists());
	}
}
