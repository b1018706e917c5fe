package com.cyvaza.reader.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvaza.reader.AppHarness;

import java.io.File;
import java.security.Permission;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/** Preferences, Misc: Purge cache asks, then deletes the database files and exits. */
public class PurgeTest {

	private static Button purgeButton(Control c) {
		if (c instanceof Button && ((Button) c).getText().startsWith("Purge")) {
			return (Button) c;
		}
		if (c instanceof Composite) {
			for (Control child : ((Composite) c).getChildren()) {
				Button b = purgeButton(child);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	@Test
	public void purgeCacheDeletesTheDatabase() throws Exception {
		AppHarness.start();
		File db = new File("data/cache/cyvazaDB13.mv.db");
		assertTrue(db.exists());
		SecurityManager previous = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit");
			}
		});
		// answers the question with a click on Yes, the box's right button
		final String yes = "sleep 3; for w in $(xdotool search --onlyvisible --name '^$'); do"
				+ " eval $(xdotool getwindowgeometry --shell $w);"
				+ " if [ $WIDTH -gt 200 ] && [ $HEIGHT -gt 50 ]; then"
				+ " xdotool mousemove $((X + WIDTH * 3 / 4)) $((Y + HEIGHT - 20)) click 1; fi; done";
		Display.getCurrent().timerExec(500, () -> {
			for (Shell s : Display.getCurrent().getShells()) {
				if ("Preferences".equals(s.getText())) {
					org.eclipse.swt.widgets.Tree tree = (org.eclipse.swt.widgets.Tree) find(s);
					tree.setSelection(tree.getItem(1));
					Event select = new Event();
					select.item = tree.getItem(1);
					tree.notifyListeners(SWT.Selection, select);
					Display.getCurrent().timerExec(1000, () -> {
						try {
							new ProcessBuilder("sh", "-c", yes).start();
							purgeButton(s).notifyListeners(SWT.Selection, new Event());
						} catch (SecurityException e) {
							// the program ends here
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							s.close();
						}
					});
				}
			}
		});
		try {
			PreferencesManager.getInstance().showPreferences();
		} finally {
			System.setSecurityManager(previous);
		}
		assertFalse(db.exists());
	}

	private static Control find(Control c) {
		if (c instanceof org.eclipse.swt.widgets.Tree) {
			return c;
		}
		if (c instanceof Composite) {
			for (Control child : ((Composite) c).getChildren()) {
				Control t = find(child);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}
}
