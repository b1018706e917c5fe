package com.cyvaza.reader;

import static org.junit.Assert.fail;

import com.cyvaza.reader.db.DAOFactory;
import com.cyvaza.reader.net.NewsGroup;
import com.cyvaza.reader.ui.MainWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Starts the program in the test's JVM as CyvazaReader.main does, against the local news server
 * of tools/news-server.sh, and runs the UI event loop while a test waits.
 */
public final class AppHarness {

	public static final String SAMPLES = System.getProperty("cyvaza.samples", "/var/lib/cyvaza-news");
	public static final int PLAIN_PORT = 1119;
	public static final int LOGIN_PORT = 1120;
	public static final int TLS_PORT = 1563;

	private AppHarness() {
	}

	/** Empties the working directory of the program's files, as on a first start. */
	public static void clean() {
		for (String name : new String[] {"tamavareader.properties", "server.properties", "subscribed.dat",
				"counter.properties", "compressfiles.txt"}) {
			new File(name).delete();
		}
		delete(new File("data"));
	}

	public static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		f.delete();
	}

	/** Writes a server.properties as the server wizard does, for the given port of this machine. */
	public static void writeServer(int port, String user, String password, int ssl) throws Exception {
		Properties p = new Properties();
		p.setProperty("server.host", "localhost");
		p.setProperty("server.port", "" + port);
		p.setProperty("server.ssl", "" + ssl);
		p.setProperty("server.connections", "2");
		p.setProperty("server.user", user);
		p.setProperty("server.pwd", password.equals("") ? "" : CipherHelper.getInstance().encrypt(password));
		OutputStream out = new FileOutputStream("server.properties");
		p.store(out, "");
		out.close();
	}

	/**
	 * Cleans the working directory, points the program at the plain port and opens the main window
	 * as main() does. One group is stored so that the empty list prompt doesn't open.
	 */
	public static MainWindow start() throws Exception {
		clean();
		writeServer(PLAIN_PORT, "", "", 0);
		return open();
	}

	/** Opens the main window as main() does, without blocking. */
	public static MainWindow open() {
		CyvazaReader.getInstance();
		if (DAOFactory.getConnection().openConnection() == null) {
			fail("the database did not open");
		}
		if (!DAOFactory.getCyvazaDB().tableExists("SERVER")) {
			DAOFactory.getCyvazaDB().createServerTables();
		}
		if (DAOFactory.getNewsgroupsDAO().countNewsgroups() == 0) {
			NewsGroup g = new NewsGroup();
			g.parse("alt.test.cyvaza 1 1 y");
			DAOFactory.getNewsgroupsDAO().insertNewsgroups("", new NewsGroup[] {g});
			DAOFactory.getConnection().commitTransaction();
		}
		MainWindow.getInstance().setBlockOnOpen(false);
		MainWindow.getInstance().open();
		idle(1500);
		return MainWindow.getInstance();
	}

	/** Runs the event loop until the condition holds; fails after the given seconds. */
	public static void waitFor(String what, int seconds, BooleanSupplier condition) {
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			if (!display.readAndDispatch()) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	/** Runs the event loop for the given milliseconds. */
	public static void idle(int millis) {
		long end = System.currentTimeMillis() + millis;
		waitFor("idle", millis / 1000 + 5, () -> System.currentTimeMillis() >= end);
	}

	/** Posts an article to the plain port of the news server. */
	public static void post(String group, String subject, String body) throws Exception {
		Socket s = new Socket("localhost", PLAIN_PORT);
		java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(s.getInputStream(), "ISO-8859-1"));
		Writer out = new OutputStreamWriter(s.getOutputStream(), "ISO-8859-1");
		in.readLine();
		out.write("POST\r\n");
		out.flush();
		if (!in.readLine().startsWith("340")) {
			fail("posting refused");
		}
		out.write("From: test@example.net\r\nNewsgroups: " + group + "\r\nSubject: " + subject + "\r\n\r\n"
				+ body.replace("\n.", "\n..") + "\r\n.\r\n");
		out.flush();
		String reply = in.readLine();
		s.close();
		if (!reply.startsWith("240")) {
			fail("post failed: " + reply);
		}
	}

	/** Finds the tool bar item with the given text under a control. */
	public static ToolItem toolItem(Control root, String text) {
		if (root instanceof ToolBar) {
			for (ToolItem item : ((ToolBar) root).getItems()) {
				if (text.equals(item.getText())) {
					return item;
				}
			}
		}
		if (root instanceof Composite) {
			for (Control child : ((Composite) root).getChildren()) {
				ToolItem item = toolItem(child, text);
				if (item != null) {
					return item;
				}
			}
		}
		return null;
	}

	/** Presses the tool bar item with the given text, as a click does. */
	public static void click(Control root, String text) {
		ToolItem item = toolItem(root, text);
		if (item == null) {
			fail("no tool item " + text);
		}
		item.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
	}
}
