/*
 * Holds a queue of downloaded .rar and .zip archive paths and, on its own worker thread, checks
 * each one with par2, extracts it and deletes its sibling files while no download jobs are
 * running. enqueue and the worker share the pending list under lock. The list is read from
 * compressfiles.txt in the working directory when the single instance is built, and saveQueue
 * writes it back one path per line. Each worker pass takes the head entry, reads the autorepair,
 * autounrar and autounzip preferences, and hands the file to Par2Checker, Unrar or Unzipper. After
 * a pass it also fires or clears a pending shutdown through ShutdownManager.
 */
package com.cyvaza.reader.postprocess;

import com.cyvaza.reader.download.TaskQueue;
import com.cyvaza.reader.ui.PreferencesManager;
import com.cyvaza.reader.ui.StatusPollThread;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Vector;

public final class ArchiveQueue implements Runnable {
	private static ArchiveQueue instance = null;
	/**
	 * Archive paths waiting to be processed, head first; enqueue, saveQueue and the worker's
	 * dequeue touch it only while holding lock.
	 */
	private Vector pending = new Vector();
	private Thread worker = null;
	/**
	 * The three auto flags are overwritten from preferences at the start of every idle pass, so
	 * these initial values are replaced before they are first read.
	 */
	private boolean autoRepair = true;
	private boolean autoUnrar = true;
	private boolean autoUnzip = true;
	/**
	 * Set at the start of each idle pass and cleared at its end; an exception in the pass skips
	 * the clearing, so it stays true until a later pass completes.
	 */
	private boolean busy = false;
	private Object lock = new Object();

	/**
	 * loadQueue runs before the worker thread starts, so the restored entries are in place before
	 * the first pass.
	 */
	private ArchiveQueue() {
		this.loadQueue();
		this.worker = new Thread(this);

		this.worker.start();
	}

	public final boolean isBusy() {
		return (this.busy);
	}

	/**
	 * Overwrites compressfiles.txt with the current entries, one per line; holding lock keeps
	 * enqueue and the worker from changing the list mid-write. If the file can't be opened, the
	 * trace is printed and nothing is written.
	 */
	public final void saveQueue() {
		synchronized (lock) {
			File file = new File("compressfiles.txt");
			PrintWriter writer = null;

			try {
				writer = new PrintWriter(file);

				Iterator it = pending.iterator();
				while (it.hasNext()) {
					writer.println(it.next());
				}
				writer.flush();
				writer.close();
			} catch (FileNotFoundException ioe) {
				ioe.printStackTrace();
			}

			writer = null;
			file = null;
		}
	}

	/**
	 * Appends each line of compressfiles.txt to pending; a missing file leaves the queue empty,
	 * and a read error keeps the lines read so far.
	 */
	private void loadQueue() {
		File file = new File("compressfiles.txt");
		if (false == file.exists()) {
			return;
		}

		BufferedReader reader = null;
		String ln = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream("compressfiles.txt")));
			while (null != (ln = reader.readLine())) {
				this.pending.addElement(ln);
			}
			reader.close();
		} catch (IOException ie) {
			ie.printStackTrace();
		}
	}

	/**
	 * Creates the instance on first call, which also starts the worker thread.
	 */
	public static ArchiveQueue getInstance() {
		if (null == instance) {
			instance = new ArchiveQueue();
		}

		return instance;
	}

	/**
	 * Only ".rar" and ".zip" are queued, and names without '.' are ignored. Multi-part rar keeps
	 * one entry per prefix before ".part". An entry sorting at or after archivePath is replaced by
	 * archivePath, e.g. queued "x.part2.rar" gives way to "x.part1.rar". If the entry sorts before
	 * archivePath, archivePath is dropped.
	 */
	public final void enqueue(String archivePath) {
		synchronized (lock) {
			int idx = 0;
			// A path with no '.' has no extension to match, so it is dropped.
			if ((idx = archivePath.lastIndexOf(".")) < 0) {
				return;
			}

			String ext = "";
			if (archivePath.contains(".")) {
				ext = archivePath.substring(idx);
			}

			if (ext.equals(".rar")) {
				if (archivePath.contains(".part")) {
					boolean exists = false;
					// prefix is everything before the first ".part", e.g. "/dl/x" for
					// "/dl/x.part3.rar".
					String prefix = archivePath.substring(0, archivePath.indexOf(".part"));
					for (int i = 0; i < this.pending.size(); i++) {
						if (((String) this.pending.elementAt(i)).startsWith(prefix + ".part")) {
							exists = true;
							if (((String) this.pending.elementAt(i)).compareTo(archivePath) >= 0) {
								this.pending.remove(i);
								this.pending.addElement(archivePath);
								// Stopping after the swap leaves a single queued entry for this
								// prefix.
								break;
							}
						}
					}
					// No queued entry shares the prefix, so this is the first volume seen for that
					// set.
					if (exists == false) {
						this.pending.addElement(archivePath);
					}
				} else {
					this.pending.addElement(archivePath);
				}
			} else if (ext.equals(".zip")) {
				this.pending.addElement(archivePath);
			}
		}
	}

	@Override
	public final void run() {
		// Polls once a second without end; a pass only starts while TaskQueue reports zero jobs,
		// so extraction waits for downloads to go idle.
		for (;;) {
			try {
				if ((TaskQueue.getInstance()).jobCount() == 0) {
					busy = true;
					File file = null;
					String filename = null;
					String prefix = null;
					// Only the dequeue is under lock; the rest of the pass works on the local
					// filename, so enqueue can add entries meanwhile.
					synchronized (lock) {
						if (this.pending.size() > 0) {
							filename = (String) this.pending.elementAt(0);
							this.pending.remove(0);
						}
					}

					PreferencesManager prefs = PreferencesManager.getInstance();
					this.autoRepair = prefs.store.getBoolean("autorepair");
					this.autoUnrar = prefs.store.getBoolean("autounrar");
					this.autoUnzip = prefs.store.getBoolean("autounzip");

					if (null != filename) {
						StatusPollThread.getInstance().pause();
						// prefix is the name up to its last ".part", else up to ".rar" or ".zip":
						// "x.part1.rar" gives "x", "a.zip" gives "a". A match at index 0 counts as
						// none, leaving prefix null and skipping the par2 check.
						int idx = (idx = filename.lastIndexOf(".part")) > 0 ? idx : 0;
						if (idx > 0) {
							prefix = filename.substring(0, filename.lastIndexOf(".part"));
						} else if ((idx = (filename.lastIndexOf(".rar"))) > 0) {
							prefix = filename.substring(0, filename.lastIndexOf(".rar"));
						} else if ((idx = (filename.lastIndexOf(".zip"))) > 0) {
							prefix = filename.substring(0, filename.lastIndexOf(".zip"));
						}
						if (null != prefix) {
							file = new File(prefix + ".par2");
						}

						boolean parOK = true;
						// par2 files are tried as prefix.par2, then prefix.rar.par2, then
						// prefix.zip.par2; if none exists, or autorepair is off, parOK stays true
						// and extraction goes ahead.
						if ((true == this.autoRepair) && (null != file)) {
							if (file.exists()) {
								parOK = Par2Checker.getInstance().verifyFile(prefix + ".par2");
							} else if ((file = new File(prefix + ".rar.par2")).exists()) {
								parOK = Par2Checker.getInstance().verifyFile(prefix + ".rar.par2");
							} else if ((file = new File(prefix + ".zip.par2")).exists()) {
								parOK = Par2Checker.getInstance().verifyFile(prefix + ".zip.par2");
							}
						}

						boolean extractOK = false;
						// A failed par2 check leaves the archive in place; extractOK stays false
						// unless the flag matching the extension is on and the tool reports
						// success.
						if ((true == parOK) && ((this.autoUnrar) || (this.autoUnzip))) {
							file = new File(filename);

							if (file.exists()) {
								if (filename.endsWith(".zip")) {
									if (this.autoUnzip) {
										extractOK = Unzipper.getInstance().unzip(filename);
									}
								} else if (filename.endsWith(".rar")) {
									if (this.autoUnrar) {
										extractOK = Unrar.getInstance().extractArchive(filename);
									}
								}
							}

							// remove the archive and its sibling parts once extracted
							if (extractOK) {
								// Deletes each regular file in the archive's directory whose full
								// path starts with prefix, e.g. prefix "/dl/x" matches
								// "/dl/x.part2.rar" and "/dl/x.par2".
								PartFilter filter = new PartFilter(this, prefix);
								File dir = new File(file.getParent());
								String parts[] = dir.list(filter);
								if (parts.length > 0) {
									for (int i = 0; i < parts.length; i++) {
										File trash = new File(file.getParent() + File.separator + parts[i]);
										if (trash.isFile()) {
											trash.delete();
										}
										trash = null;
									}
								}
								file = null;
								dir = null;
								parts = null;
								filter = null;
							}
						}
					}

					// scheduleShutdown acts only while armed, so it has to run before
					// setArmed(false); with no schedule requested, an armed flag is simply cleared
					// once jobs reach zero.
					if (ShutdownManager.getInstance().isScheduled()) {
						if (ShutdownManager.getInstance().isArmed()) {
							if ((TaskQueue.getInstance()).jobCount() == 0) {
								ShutdownManager.getInstance().scheduleShutdown();
								ShutdownManager.getInstance().setArmed(false);
							}
						}
					} else if (ShutdownManager.getInstance().isArmed()) {
						if ((TaskQueue.getInstance()).jobCount() == 0) {
							ShutdownManager.getInstance().setArmed(false);
						}
					}

					busy = false;
				}
			} catch (Exception ie) {
				ie.printStackTrace();
			}

			// Runs after every poll, including the ones that never paused the status thread.
			StatusPollThread.getInstance().resume();
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
