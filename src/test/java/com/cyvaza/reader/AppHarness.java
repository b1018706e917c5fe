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
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import com.cyvaza.reader.download.DownloadTask;
import com.cyvaza.reader.download.TaskQueue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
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

	/** Every widget of a type under a control. */
	public static <T> List<T> all(Control root, Class<T> type) {
		List<T> out = new ArrayList<T>();
		collect(root, type, out);
		return out;
	}

	private static <T> void collect(Control c, Class<T> type, List<T> out) {
		if (type.isInstance(c)) {
			out.add(type.cast(c));
		}
		if (c instanceof Composite) {
			for (Control child : ((Composite) c).getChildren()) {
				collect(child, type, out);
			}
		}
	}

	/** The button with a text, mnemonics aside; without one the window closes, so a test goes on. */
	public static Button button(Control root, String text) {
		for (Button b : all(root, Button.class)) {
			if (b.getText().replace("&", "").equals(text)) {
				return b;
			}
		}
		root.getShell().close();
		throw new AssertionError("no button " + text);
	}

	/** The open window with a title. */
	public static Shell shell(String title) {
		for (Shell s : Display.getCurrent().getShells()) {
			if (title.equals(s.getText())) {
				return s;
			}
		}
		throw new AssertionError("no window " + title);
	}

	/** Opens an NZB file in a new tab and downloads its first file, as Enter on its row does. */
	public static DownloadTask queueNzb(MainWindow window, String path) {
		window.openPath(path);
		idle(200);
		CTabItem tab = window.mainTabFolder.getItem(window.mainTabFolder.getItemCount() - 1);
		Table files = all(tab.getControl(), Table.class).get(0);
		files.getItem(0).getText(1);
		files.select(0);
		Event enter = new Event();
		enter.keyCode = 13;
		files.notifyListeners(SWT.KeyDown, enter);
		return TaskQueue.getInstance().getJob(TaskQueue.getInstance().jobCount() - 1);
	}

	/** Makes System.exit throw, so that the program's exit can be tried; returns what to restore. */
	public static SecurityManager trapExit() {
		SecurityManager previous = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit");
			}
		});
		return previous;
	}

	/**
	 * Answers a native message box, once the condition holds, with a click on its left or right
	 * button (Cancel and OK, No and Yes).
	 */
	public static void answerMessageBox(final boolean right, final BooleanSupplier ready) {
		final String script = "for w in $(xdotool search --onlyvisible --name '^$'); do"
				+ " eval $(xdotool getwindowgeometry --shell $w);"
				+ " if [ $WIDTH -gt 200 ] && [ $HEIGHT -gt 50 ]; then"
				+ " xdotool mousemove $((X + WIDTH * " + (right ? 3 : 1) + " / 4)) $((Y + HEIGHT - 20)) click 1; fi; done";
		new Thread(() -> {
			try {
				while (!ready.getAsBoolean()) {
					Thread.sleep(200);
				}
				Thread.sleep(3000);
				new ProcessBuilder("sh", "-c", script).inheritIO().start().waitFor();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
	}
}
