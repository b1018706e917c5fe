/*
 * Starts the whole application through the harness and checks what a first start leaves behind:
 * the SERVER and NEWSGROUP tables, a database file under data/cache, main tabs that include Groups
 * followed by Thumbnails, and exactly five bottom tabs in a fixed order.
 */
package com.cyvaza.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvaza.reader.db.DAOFactory;
import com.cyvaza.reader.ui.MainWindow;

import java.io.File;

import org.eclipse.swt.custom.CTabItem;
import org.junit.Test;

public class StartTest {

	/** The start: database and schema under data/cache, the main tabs and the bottom tabs. */
	@Test
	public void startOpensTheMainWindowOnANewDatabase() throws Exception {
		MainWindow window = AppHarness.start();
		assertTrue(DAOFactory.getCyvazaDB().tableExists("SERVER"));
		assertTrue(DAOFactory.getCyvazaDB().tableExists("NEWSGROUP"));
		assertTrue(new File("data/cache/cyvazaDB13.mv.db").exists() || new File("data/cache/cyvazaDB13.h2.db").exists());
		StringBuilder main = new StringBuilder();
		for (CTabItem t : window.mainTabFolder.getItems()) {
			main.append(t.getText()).append('|');
		}
		// Each tab text ends with a bar, so contains proves that Groups comes directly before
		// Thumbnails wherever the pair sits.
		assertTrue(main.toString(), main.toString().contains("Groups|Thumbnails|"));
		String[] bottom = {"Transfert", "Downloaded files", "Logs", "Failed", "Repair and uncompress"};
		assertEquals(bottom.length, window.bottomTabFolder.getItemCount());
		for (int i = 0; i < bottom.length; i++) {
			assertEquals(bottom[i], window.bottomTabFolder.getItem(i).getText());
		}
	}
}
