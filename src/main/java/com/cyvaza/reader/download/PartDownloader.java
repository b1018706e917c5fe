/*
 * Downloads one NZB segment for a FileDownloader over the task's connection, then inspects the
 * saved data to learn its encoding. download() prepares the incoming and temp directories and
 * fetches the segment by message id, after selecting a group unless the part is id-only. It then
 * reads up to 40 lines of the temp file, looking for a UU begin line, a "..." line or a "=ybegin"
 * line, and records the result in flags on the parent. It ends by calling
 * task.onPartFinished(this) with code 2 or 3. accept() blocks its caller while the task is paused.
 */
package com.cyvaza.reader.download;

import com.cyvaza.reader.CipherHelper;
import com.cyvaza.reader.Receiver;
import com.cyvaza.reader.nzb.NzbFile;
import com.cyvaza.reader.net.ByteCounter;
import com.cyvaza.reader.net.NntpException;
import com.cyvaza.reader.ui.DownloadPanel;
import com.cyvaza.reader.ui.PreferencesManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

public final class PartDownloader extends ArticleTask implements Receiver {
	/**
	 * Directory the output file goes to; used here to find a free output name.
	 */
	private String incomingDir = null;
	private String tempDir = null;
	private String fileName = "unknown";
	/**
	 * The segment to fetch; its messageIdOnly, messageId, segmentNumber and bytes are read here.
	 */
	public NzbFile part = null;
	private FileDownloader task = null;
	public PartDownloader() {
        super();
		this.active = false;
	}
	/**
	 * Must be called before download(), which dereferences both part and task.
	 */
	public final void attach(NzbFile p, FileDownloader t) {
		this.part = p;
		this.task = t;
	}
	@Override
	public final void download() {
		this.incomingDir = CipherHelper.getInstance().getDataDir();
		this.tempDir = CipherHelper.getInstance().getCacheDir() + File.separator;
		PreferencesManager pm = PreferencesManager.getInstance();
		// With ngfolder on, output goes to a subfolder named by the last path element of the
		// parent's fileName, so "x/y/name" gives incoming/name/.
		if (pm.store.getBoolean("ngfolder")) {
			this.incomingDir += File.separator
					+ "incoming" + File.separator + new File(task.fileName).getName() + File.separator;	
		}
		else this.incomingDir += File.separator + "incoming" + File.separator;
		// ensure target exists
		try {
			File pDir = new File(this.incomingDir);
			pDir.mkdirs();
		} catch (Exception e) { e.printStackTrace(); }
		try { // Make temp directory
			File baseDir = new File (this.tempDir);
			baseDir.mkdirs();
		} catch (Exception e) { e.printStackTrace(); }
		// Without a connection, the status is set to 3 and the panel is notified.
		if (this.connection == null) {
			// No connection: mark as skipped
			this.getStatus().setCode(3);
			flushPending();
			DownloadPanel.getInstance().notifyDownloadChanged(this);
		}
		try {
			// Id-only parts are fetched as "<id>" with no group selected; the others first select
			// the group named by the parent's fileName. Either way the temp name is
			// uniqueName_segmentNumber, the name the sniff step below reads from tempDir.
			if (this.part.messageIdOnly) {
				this.connection.downloadFile("<" + this.part.messageId
						+ ">", task.uniqueName + "_" + this.part.segmentNumber, this);
			} else {
				this.connection.selectGroup(task.fileName);
				this.connection.downloadFile(part.messageId, task.uniqueName + "_" + part.segmentNumber, this);
			}
			DownloadPanel.getInstance().notifyDownloadChanged(this);
		}
		catch (Exception e) {
			// Update statistics in case of fatal error
			if (this.part.bytes > 0) {
				ByteCounter.getInstance().subtract(this.part.bytes / 1024);
			}
			// Fatal error: stop download and skip file
			this.getStatus().setCode(3);
			task.onPartFinished(this);
			return;
		}
		try {
			// See if we have downloaded yEnc or UUEncoded data
			if (!task.isYenc && !task.hasYencHeader && !task.hasTerminator) {
				BufferedReader bReader = new BufferedReader(
						new FileReader(this.tempDir + task.uniqueName + "_" + this.part.segmentNumber));
				// At most 40 lines are examined; null lines past the end of the file are passed
				// over until the count runs out.
				for (int a=0; a<40; a++) {
					try {
						String line = bReader.readLine();
						if (line != null) {
							// A uuencode begin line reads "begin <mode> <name>", and only modes
							// 644, 664 and 666 are matched. The tokens after the mode are rejoined
							// with single spaces, so "begin 644 my file.bin" gives "my file.bin".
							if (line.startsWith("begin 644")
									|| line.startsWith("begin 664")
									|| line.startsWith("begin 666")) {
								task.isYenc = true;
								StringTokenizer st = new StringTokenizer(line);
								st.nextToken();
								StringBuffer sBuf = new StringBuffer();
								int counter = 1;
								if (st.hasMoreTokens()) { st.nextToken(); }
								while (st.hasMoreTokens()) {
									sBuf.append(st.nextToken());
									if (st.hasMoreTokens()) sBuf.append(' ');
								}
								this.fileName = lastPathSegment(sBuf.toString());
								task.outputFileName = fileName;
								
								// The name is split at its last dot; a name without a dot keeps
								// everything in name and gets an empty extension.
								int dotPos = fileName.lastIndexOf(".");
								if (dotPos < 0) dotPos = fileName.length();
								String extension = fileName.substring(dotPos);
								String name = fileName.substring(0, dotPos);
								
								// Make sure we're not overwriting anything here
								File ofile;
								// A counter is inserted before the extension until the name is
								// free: "a.bin" becomes "a(1).bin", then "a(2).bin", and "readme"
								// becomes "readme(1)".
								while ((ofile = new File(this.incomingDir + fileName)).exists()) {
									this.fileName = name + "(" + counter + ")" + extension;
									task.outputFileName = fileName;
									counter++;
								}
								break;
							} // Missed beginning
							else if (line.startsWith("...")) {
								task.hasTerminator = true;
								break;
							} // This must be yEnc
							else if (line.startsWith("=ybegin")) {
								task.hasYencHeader = true;
								break;
							}
						}
					}
					catch (IOException ioe) { 
						ioe.printStackTrace();		
						// Fatal error: stop task and skip file
						this.getStatus().setCode(3);
						task.onPartFinished(this);
						return;
					}
				}
				bReader.close();
			}
		}
		catch (Exception e) {
			// Fatal error: stop task and skip file
			e.printStackTrace();
			this.getStatus().setCode(3);
			task.onPartFinished(this);
			return;
		}
		// We're done
		this.getStatus().setCode(2);
		
		// Update statistics
		ByteCounter.getInstance().subtract(this.part.bytes / 1024);
		// The parent hears of success only after the segment's kilobytes are removed from
		// ByteCounter.
		task.onPartFinished(this);
	}
	/**
	 * Drops any directory prefix under either separator, so "dir/sub\a.bin" gives "a.bin"; with
	 * neither separator, cut is -1 and the name is returned whole.
	 */
	private static String lastPathSegment(String name) {
		int cut = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		return name.substring(cut + 1);
	}
	@Override
	public final void cancel() {
		// Closes the connection, then reports code 3 to the parent; an NntpException from
		// disconnect skips both steps.
		try {
			if (this.connection != null) this.connection.disconnect();
			this.getStatus().setCode(3);
			task.onPartFinished(this);
		} catch (NntpException n) { n.printStackTrace(); }
	}
	/**
	 * Returns at once unless paused; while paused, it rechecks the flag every 300 ms and holds the
	 * caller until resume() clears it.
	 */
	public final void accept(Object data) {
		// Block while paused
		while (true) {
			synchronized (this.pauseLock) {
				if (!this.pauseLock) return;
			}
			try { Thread.sleep(300L); }
			catch (InterruptedException e) { e.printStackTrace(); }
		}
	}
}
