/*
 * Downloads every part of one article as separate sub-tasks, then decodes the parts into a single
 * file. TaskQueue marks the job active and calls download(), which creates the save and temp
 * directories, loads the article's part headers and wraps each header in an ArticleDownloader kept
 * in subTasks. Each finished part reports through onPartDone. When the count of completed parts
 * equals the number of parts, the job is queued on JobWorker. That thread calls assemble(), which
 * decodes the part files from the temp directory, deletes them and, on success, opens the result.
 * Status codes and icon changes go to DownloadPanel and the UI thread along the way.
 */
package com.cyvaza.reader.download;

import com.cyvaza.reader.CipherHelper;
import com.cyvaza.reader.FileClassifier;
import com.cyvaza.reader.FileEntry;
import com.cyvaza.reader.db.DAOFactory;
import com.cyvaza.reader.model.ItemStatus;
import com.cyvaza.reader.model.RowState;
import com.cyvaza.reader.net.ByteCounter;
import com.cyvaza.reader.ui.DownloadPanel;
import com.cyvaza.reader.ui.FileListPanel;
import com.cyvaza.reader.ui.LogView;
import com.cyvaza.reader.ui.MainWindow;
import com.cyvaza.reader.ui.PreferencesManager;
import com.cyvaza.reader.yenc.UuDecoder;
import com.cyvaza.reader.yenc.YencDecoder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.swt.widgets.TableItem;

/**
 * Downloads the parts of a single article and assembles
 * them using JobWorker.
 *
 */
public final class ArticleJob extends DownloadTask {
	
	/**
	 * Row being downloaded; when it is null, download() finishes at once with code 3 and creates
	 * no sub-tasks.
	 */
	public RowState article = null;
	
	/**
	 * Header entries for the parts, in the order the header DAO returns them; onPartDone() and
	 * assemble() measure completion against its size.
	 */
	private Vector parts = null;
	
	/**
	 * Number of parts that onPartDone counted as finished without code 3; reset to 0 by each
	 * download().
	 */
	private int completedParts = 0;
	
	/**
	 * Prefix of every part's temp file, built from this object's hash code, so a part file is
	 * tempDir + articleKey + "_" + article number.
	 */
	public String articleKey = "";
	
	private String saveDir = null;
	private String tempDir = null;
	
	/**
	 * When true, assemble() feeds each part file to UuDecoder in turn instead of decoding all
	 * parts with YencDecoder.
	 */
	public boolean decodeAsParts = false;
	
	/**
	 * assemble() uses the yEnc path only when isCorrupt is false and hasChecksum is true.
	 */
	public boolean isCorrupt = false;
	public boolean hasChecksum = false;
	
	/**
	 * Output name inside saveDir; replaced by the yEnc decoder's result and used to open the
	 * finished file.
	 */
	String fileName = "unknown";
	
	/**
	 * Set by cancel(); from then on onPartDone ignores every report.
	 */
	private boolean cancelled = false;
	
	public ArticleJob() {
		super();
		this.articleKey = "article_" + this.hashCode();
		this.active = false;
		this.cancellable = true;
	}
	@Override
	public final void download() {
		if (this.article == null) {
			this.setProgress(100);
			this.getStatus().setCode(3);
			flushPending();
			DownloadPanel.getInstance().notifyDownloadChanged(this);
			return;
		}
		this.completedParts = 0;
		// The trailing separator lets file names be appended directly to both directories.
		this.saveDir = CipherHelper.getInstance().getDataDir() + File.separator;
		this.tempDir = CipherHelper.getInstance().getCacheDir() + File.separator;
		PreferencesManager pm = PreferencesManager.getInstance();
		// With the ngfolder preference on, files go to a subfolder named after the article's
		// newsgroup, as incoming/<group>/ under the data directory.
		if (pm.store.getBoolean("ngfolder")) {
			this.saveDir += "incoming" + File.separator + this.article.getNewsgroup() + File.separator;	
		}
		else this.saveDir += "incoming" + File.separator;
		// ensure target exists
		try {
			File pDir = new File(this.saveDir);
			pDir.mkdirs();
		} catch (Exception e) { e.printStackTrace(); }
		
		try { // Make temp directory
			File baseDir = new File (this.tempDir);
			baseDir.mkdirs();
		} catch (Exception e) { e.printStackTrace(); }
		
		// Update the icon
		MainWindow.getInstance().getShell().getDisplay().asyncExec(new DownloadingIconUpdater(this));
		// Get the headers for this article
		this.parts = DAOFactory.getHeaderDAO().getHeadersByPart(
				this.article.getNewsgroup(), this.article.getPartId());
		DownloadPanel.getInstance().notifyDownloadChanged(this);
		// Enqueue sub-jobs
		this.completedParts = 0;
		// A fresh vector replaces any sub-tasks from an earlier run; it is filled under its own
		// lock, the same lock that cancel(), pause() and resume() hold while they iterate it.
		this.subTasks = new Vector();
		synchronized(this.subTasks) {
			for (Iterator i = this.parts.iterator(); i.hasNext(); ) {
				ItemStatus part = (ItemStatus) i.next();
				ArticleDownloader aDownloader = new ArticleDownloader();
				aDownloader.attach(part, this);
				this.subTasks.add(aDownloader);
			}
		}
	}
	/**
	 * Builds the same per-part ArticleDownloaders as download() but returns them in a new vector,
	 * changing only parts and leaving subTasks, the directories, the icon and completedParts
	 * alone; with no article it returns an empty vector.
	 */
	public final Vector createSubJobs() {
		Vector v = new Vector();
		if (this.article == null) {
			return v;
		}
		// Get the headers for this article
		this.parts = DAOFactory.getHeaderDAO().getHeadersByPart(
				this.article.getNewsgroup(), this.article.getPartId());
		for (Iterator i = this.parts.iterator(); i.hasNext(); ) {
			ItemStatus part = (ItemStatus) i.next();
			ArticleDownloader aDownloader = new ArticleDownloader();
			aDownloader.attach(part, this);
			v.add(aDownloader);
		}
		return v;
	}
	
	@Override
	public final void cancel() {
		// Setting the flag first makes later onPartDone reports return at once, so a part stopped
		// below cannot trigger assembly.
		this.cancelled = true;
		this.getStatus().setCode(3);
		LogView.getInstance().appendLine(this.getName());
		this.article.setStatus(2);
		if (this.subTasks != null) {
			// Cancel
			synchronized (this.subTasks) {
				for (Iterator i = this.subTasks.iterator(); i.hasNext(); ) {
					ArticleDownloader d = (ArticleDownloader) i.next();
					// Only sub-tasks with code 0, 1 or 4 have their expected bytes removed from
					// ByteCounter, in whole kilobytes (3000 bytes subtracts 3000/1024 = 2).
					if (d.getStatus().getCode() == 0
							| d.getStatus().getCode() == 1
							| d.getStatus().getCode() == 4) {
						if (d.segment.getBytes() > 0) {
							ByteCounter.getInstance().subtract(d.segment.getBytes() / 1024);
						}
						// a part being downloaded stops with its connection
						if (d.isActive()) d.cancel();
					}
				}
			}
			// After the stop requests, every sub-task is dropped from subTasks.
			synchronized (this.subTasks) {
				this.subTasks.removeAllElements();
			}
		} // Not yet split up, just stop the whole thing
		else {
			// With no sub-tasks yet, the whole article size is removed from the counter instead.
			if (this.article.getSize() > 0) 
				ByteCounter.getInstance().subtract(this.article.getSize() / 1024);
		}
		// The icon is changed only while the row still exists in the table.
		if (ArticleJob.isItemAlive(this.article.getTableItem())) {
			MainWindow.getInstance().getShell().getDisplay().asyncExec(new StoppedIconUpdater(this));
		}
		DownloadPanel.getInstance().notifyDownloadChanged(this);
	}
	
	@Override
	public final void assemble() {
		this.getStatus().setCode(5);
		DownloadPanel.getInstance().notifyDownloadChanged(this);
		boolean success = true;
		// Each pass handles one part; any exception ends the loop with success false.
		for (int i=0; i<this.parts.size(); i++) {
			try {
				// Fire off the decode process for individual parts
				if (this.decodeAsParts) {
					BufferedReader bReader = null;
					try {
						bReader = new BufferedReader(new FileReader(this.tempDir + this.articleKey 
								+ "_" + ((ItemStatus) this.parts.elementAt(i)).getArticleNumber()));
						// The boolean is true only for the first part; every part is decoded with
						// the same fileName and saveDir.
						UuDecoder.decodeUuStream((i==0), bReader, this.fileName, this.saveDir);
					}
					catch (Exception e) { 
						e.printStackTrace();
						success = false;
						break;
					}
				}
				// Fire off the decode process for complete files
				else if (!this.isCorrupt && this.hasChecksum) {
					this.fileName = this.decodeParts();
					success = this.fileName != null;
					break;
				}
				// Reached after a UU part decodes, or when neither decoder branch applies, and
				// removes that part's temp file.
				File f = new File(this.tempDir + this.articleKey 
						+ "_" + ((ItemStatus) this.parts.elementAt(i)).getArticleNumber());
				f.delete(); 
			}
			catch (Exception e) {
				e.printStackTrace();
				success = false;
				break;
			}
		}
		if (success) {	
			this.getStatus().setCode(2);
			this.article.setStatus(1);
			if (this.article.getTableItem() != null) {
				MainWindow.getInstance().getShell().getDisplay().asyncExec(new DoneIconUpdater(this));
			}
		}
		else {
			this.getStatus().setCode(3);
			LogView.getInstance().appendLine(this.getName());
			this.article.setStatus(2);
			if (ArticleJob.isItemAlive(this.article.getTableItem())) {
				MainWindow.getInstance().getShell().getDisplay().asyncExec(new ErrorIconUpdater(this));
			}
		}
		// Clean up
		for (int i=0; i<this.parts.size(); i++) {
			try {
				File f = new File(this.tempDir + this.articleKey
						+ "_" + ((ItemStatus) this.parts.elementAt(i)).getArticleNumber());
				f.delete();
			}
			catch (Exception e) { /* Doesn't matter */ }
		}
		// See if we have a file to process
		if (success) {
			// The decoded file is resolved to a canonical path, classified and opened in the file
			// list.
			File f = new File(this.saveDir + this.fileName);
			String canonicalPath = "";
			try { canonicalPath = f.getCanonicalPath(); } 
			catch (IOException e) { e.printStackTrace(); }
			FileEntry entry = FileClassifier.getInstance().classify(canonicalPath);
			FileListPanel.getInstance().openFile(entry);
			this.getStatus().setCode(2);
			this.article.setStatus(1);
		}
		// Progress always ends at 100 with pending state flushed, on success and failure alike.
		this.setProgress(100);
		flushPending();
		DownloadPanel.getInstance().notifyDownloadChanged(this);
	}
	// Decodes all parts into one file; returns its name, or null on failure
	private String decodeParts() {
		// Each call receives the name returned for the previous part, null for the first: if part
		// 1 returns "a.bin", that name is passed when decoding part 2. A null return stops the
		// loop.
		String fileName = null;
		for (int i=0; i<this.parts.size(); i++) {
			try {
				fileName = YencDecoder.decodeFile(this.tempDir + this.articleKey 
						+ "_" + ((ItemStatus) this.parts.elementAt(i)).getArticleNumber(),  
						fileName, 
						this.saveDir);
				if (fileName == null) break;
			}
			catch (IOException e) { 
				e.printStackTrace();
				return null;
			}
		}
		// On a null name, the job is set to 100% with code 3 here, before assemble() handles the
		// failure as well.
		if (fileName == null) {
			this.setProgress(100);
			this.getStatus().setCode(3);
			LogView.getInstance().appendLine(this.getName());
			flushPending();
			DownloadPanel.getInstance().notifyDownloadChanged(this);
			return null;
		}
		return fileName;
	}
	
	/**
	 * True only for a non-null, undisposed SWT item; every icon updater checks it because the row
	 * may be gone by the time the runnable runs.
	 */
	static boolean isItemAlive(TableItem item) {
		if (item == null || item.isDisposed()) return false;
		return true;
	}
	
	/**
	 * Synchronized, so concurrent part reports update completedParts one at a time. A report with
	 * code 3 clears subTasks and marks the job and the article as failed without counting the
	 * part. Any other code counts the part and sets progress: 3 of 8 parts gives 3*100/8 = 37.
	 */
	public final synchronized void onPartDone(DownloadTask task) {
		if (this.cancelled) return;
		if (task.getStatus().getCode() == 3) {
			LogView.getInstance().appendLine(this.getName());
			// Cancel
			synchronized (this.subTasks) {
				this.subTasks.removeAllElements();
			}
			if (ArticleJob.isItemAlive(this.article.getTableItem())) {
				MainWindow.getInstance().getShell().getDisplay().asyncExec(new QueuedIconUpdater(this));
			}
			this.getStatus().setCode(3);
			this.article.setStatus(2);
			DownloadPanel.getInstance().notifyDownloadChanged(this);
		}
		else {
			this.completedParts++;
			this.setProgress(this.completedParts * 100 / this.parts.size());
			DownloadPanel.getInstance().notifyDownloadChanged(this);
		}
		// Once every part is counted, the job goes to JobWorker for assembly on that thread.
		if (this.completedParts == this.parts.size()) {
			JobWorker.getInstance().enqueue(this);
		}
	}
	@Override
	public final void pause() {
		// Sets the shared flag, then forwards the pause to every sub-task, each cast to
		// ArticleTask.
		synchronized (this.pauseLock) {
			this.pauseLock = true;
		}
		if (this.subTasks != null) {
			synchronized (this.subTasks) {
				for (int i=0; i<this.subTasks.size(); i++) {
					ArticleTask task = (ArticleTask) this.subTasks.elementAt(i);
					task.pause();
				}
			}
		}
	}
	@Override
	public final void resume() {
		// Mirrors pause(): clears the flag, then resumes every sub-task.
		synchronized (this.pauseLock) {
			this.pauseLock = false;
		}
		if (this.subTasks != null) {
			synchronized (this.subTasks) {
				for (int i=0; i<this.subTasks.size(); i++) {
					ArticleTask task = (ArticleTask) this.subTasks.elementAt(i);
					task.resume();
				}
			}
		}
	}
}
