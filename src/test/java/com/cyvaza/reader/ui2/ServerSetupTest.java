/*
 * Tests the server and folder setup screens of the running application: the server wizard, the
 * server edit dialog, a TLS connection and the folder wizard. Dialogs are opened without blocking,
 * or have their answers scheduled with Display.timerExec before a blocking call, and are then
 * driven by setting widget values and firing Selection events. Saved settings are checked in
 * server.properties, the preference store and the database, and a working connection is proved by
 * assertConnects, which fetches the group list and looks for the LIST command in the Logs tab.
 */
package com.cyvaza.reader.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyvaza.reader.AppHarness;
import com.cyvaza.reader.CipherHelper;
import com.cyvaza.reader.ServerSettings;
import com.cyvaza.reader.db.DAOFactory;
import com.cyvaza.reader.model.ServerConfig;
import com.cyvaza.reader.ui.MainWindow;
import com.cyvaza.reader.ui.PreferencesManager;
import com.cyvaza.reader.ui.ServerEditDialog;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.BeforeClass;
import org.junit.Test;

public class ServerSetupTest {

	private static MainWindow window;

	@BeforeClass
	public static void open() throws Exception {
		window = AppHarness.start();
	}

	private static String logs() {
		return window.logText.getText();
	}

	/** Waits until a connection to the configured server answers a LIST for the group list. */
	private static void assertConnects() throws Exception {
		// Emptying the newsgroup table and the log first means the count of 1 and the LIST line
		// can only come from this fetch.
		DAOFactory.getConnection().openConnection().createStatement().execute("DELETE FROM newsgroup");
		window.logText.setText("");
		AppHarness.click(window.getShell(), "Update groups from server");
		AppHarness.waitFor("the group list", 30, () -> DAOFactory.getNewsgroupsDAO().countNewsgroupsByName("alt.binaries.cyvaza") == 1
				&& logs().contains("Send command=LIST"));
	}

	@Test
	public void serverWizardListsTheProvidersAndSavesTheChosenHost() throws Exception {
		ServerWizard wizard = new ServerWizard();
		WizardDialog dialog = new WizardDialog(window.getShell(), wizard);
		// The wizard is given its dialog through this field before it opens.
		wizard.dialog = dialog;
		// Without blocking, open() returns at once and the test fills in the pages itself.
		dialog.setBlockOnOpen(false);
		dialog.open();
		ServerPage page = (ServerPage) wizard.getPages()[0];
		ConnectionOptionsPage login = (ConnectionOptionsPage) wizard.getPages()[1];
		Rectangle spinner = page.connectionsSpinner.getBounds();
		// The spinner's bottom edge must lie within the page container's height.
		assertTrue("the connections spinner is cut off", spinner.y + spinner.height <= page.container.getSize().y);
		List<String> providers = Arrays.asList(page.providerCombo.getItems());
		assertTrue(providers.toString(), providers.contains("This machine"));
		page.providerCombo.select(providers.indexOf("This machine"));
		// Combo.select sends no event, so Selection is fired for the page to fill in the host and
		// ports of the chosen provider.
		page.providerCombo.notifyListeners(SWT.Selection, null);
		assertEquals("localhost", page.hostCombo.getText());
		assertEquals(Arrays.asList("1119", "1120", "1563 (ssl)"), Arrays.asList(page.portCombo.getItems()));
		// Index 1 is 1120, the value expected in server.port below.
		page.portCombo.select(1);
		page.connectionsSpinner.setSelection(3);
		login.usernameText.setText("cyvaza");
		login.passwordText.setText("cyvaza-secret");
		assertTrue(wizard.performFinish());
		dialog.close();

		Properties saved = new Properties();
		FileInputStream in = new FileInputStream("server.properties");
		saved.load(in);
		in.close();
		assertEquals("localhost", saved.getProperty("server.host"));
		assertEquals("1120", saved.getProperty("server.port"));
		assertEquals("3", saved.getProperty("server.connections"));
		assertEquals("cyvaza", saved.getProperty("server.user"));
		// The password is stored encrypted, and CipherHelper must decrypt it back to the typed
		// text.
		assertFalse(saved.getProperty("server.pwd").equals("cyvaza-secret"));
		assertEquals("cyvaza-secret", CipherHelper.getInstance().decrypt(saved.getProperty("server.pwd")));
		assertConnects();
	}

	private static Shell dialogShell() {
		return AppHarness.shell("Newsgroups server");
	}

	@Test
	public void editServerKeepsTheDialogOnABadPortAndCancelReturnsNull() throws Exception {
		// Starts from server settings on the plain port, loaded before the dialog reads them.
		AppHarness.writeServer(AppHarness.PLAIN_PORT, "", "", 0);
		ServerSettings.getInstance().load();
		final ServerEditDialog edit = new ServerEditDialog(window.getShell(), 0);
		final List<Object> results = new ArrayList<Object>();
		// showDialog blocks, so the field edits and the button press run from a timer inside its
		// event loop.
		Display.getCurrent().timerExec(300, () -> {
			List<Text> fields = AppHarness.all(dialogShell(), Text.class);
			// address, port, connections, user, password
			fields.get(1).setText("");
			// An empty port must make save(true) return false and leave the dialog open, which
			// gives the [false, false] checked below.
			results.add(edit.save(true));
			results.add(dialogShell().isDisposed());
			fields.get(1).setText("" + AppHarness.LOGIN_PORT);
			fields.get(3).setText("cyvaza");
			fields.get(4).setText("wrong-password");
			// Save with a valid port closes the dialog, and showDialog returns the entered
			// settings.
			AppHarness.button(dialogShell(), "Save").notifyListeners(SWT.Selection, null);
		});
		ServerConfig config = edit.showDialog(window);
		assertEquals(Arrays.asList((Object) false, false), results);
		assertEquals(AppHarness.LOGIN_PORT, config.getPort());
		assertEquals("cyvaza", config.getUsername());
		// a wrong password: the server's refusal shows in the Logs tab
		AppHarness.waitFor("the refused login", 30, () -> logs().contains("Reply: 481"));

		final ServerEditDialog cancelled = new ServerEditDialog(window.getShell(), 0);
		// Cancel makes showDialog return null.
		Display.getCurrent().timerExec(300, () -> AppHarness.button(dialogShell(), "Cancel").notifyListeners(SWT.Selection, null));
		assertNull(cancelled.showDialog(window));
	}

	@Test
	public void tlsPortConnects() throws Exception {
		ServerConfig config = new ServerConfig();
		config.setHost("localhost");
		config.setPort(AppHarness.TLS_PORT);
		// setSsl(1) together with TLS_PORT makes the connection check below go through TLS.
		config.setSsl(1);
		ServerSettings.getInstance().save(config);
		assertConnects();
	}

	@Test
	public void folderWizardMovesTheDatabaseAndDownloads() throws Exception {
		File dir = new File("data/elsewhere").getAbsoluteFile();
		SettingsWizard wizard = new SettingsWizard();
		WizardDialog dialog = new WizardDialog(window.getShell(), wizard);
		dialog.setBlockOnOpen(false);
		dialog.open();
		ChooseFolderPage page = (ChooseFolderPage) wizard.getPages()[0];
		// The download folder defaults to the canonical data path with a trailing separator.
		assertEquals(new File("data").getCanonicalPath() + File.separator, page.downloadFolderText.getText());
		page.downloadFolderText.setText(dir + "/downloads");
		page.cacheFolderText.setText(dir + "/cache");
		assertTrue(wizard.performFinish());
		dialog.close();
		// data.dir is stored as typed, with no trailing separator.
		assertEquals(dir + "/downloads", PreferencesManager.getInstance().store.getString("data.dir"));
		assertEquals(dir + "/cache", CipherHelper.getCacheDir());
		// The database file now exists in the new cache folder, and its SERVER table can be
		// reached.
		assertTrue(new File(dir, "cache/cyvazaDB13.mv.db").exists());
		assertTrue(DAOFactory.getCyvazaDB().tableExists("SERVER"));
	}
}
