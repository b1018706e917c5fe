/*
 * Starts the application and shuts it down. main uses only the first argument: -clean or -purge
 * clears the database cache, and the argument always goes to CommandLineHandler. It then opens the
 * database connection and exits if the connection is null, creates the server tables if SERVER is
 * missing, deletes leftover cache files and blocks in the main window. syncAll is the exit path:
 * it queues disposal of the tray icon, saves counters, the archive queue and the pending download
 * tasks into DownloadRegistry, commits and closes the database, then ends the JVM.
 */
package com.cyvaza.reader;

import com.cyvaza.reader.nzb.CommandLineHandler;
import com.cyvaza.reader.nzb.DownloadRegistry;
import com.cyvaza.reader.nzb.NzbFile;
import com.cyvaza.reader.db.DAOFactory;
import com.cyvaza.reader.download.ArticleDownloader;
import com.cyvaza.reader.download.ArticleJob;
import com.cyvaza.reader.download.DownloadTask;
import com.cyvaza.reader.download.FileDownloader;
import com.cyvaza.reader.download.TaskQueue;
import com.cyvaza.reader.net.PersistentCounter;
import com.cyvaza.reader.postprocess.ArchiveQueue;
import com.cyvaza.reader.ui.MainWindow;

import java.io.File;
import java.util.Vector;

import org.eclipse.swt.widgets.Display;

/**
 * The main entry point for the application
 */
public class CyvazaReader {
	
	/** the launcher version */
	public static String version = "1.3";
	
	/** the launcher build date */
	public static String buildDate = "2007/11/01";
	
	/** the application instance */
	private static CyvazaReader instance = null;

	/* create the task queue on class load */
	static {
		// Constructs a TaskQueue as soon as the class loads, before main or syncAll run.
		new TaskQueue();
	}
	
	/**
	 * Returns an instance of the application
	 * @return CyvazaReader
	 */
	public static CyvazaReader getInstance() {
		if (instance == null) {
			instance = new CyvazaReader();
		}
		return instance;
	}
	
	/**
	 * Singleton constructor - not to be used externally
	 */
	private CyvazaReader() {}
	
	/**
	 * Synchronize all the Tasks and properties of the application before exit
	 */
	public synchronized void syncAll() {

		Display display = MainWindow.getInstance().getShell().getDisplay();
		// asyncExec only queues DisposeTask on the display's UI thread; the saving below goes on
		// without waiting for it.
		display.asyncExec(new DisposeTask(this));
		
		/* save the application parameters and shut down all the services */
		PersistentCounter.getInstance().save();
		ArchiveQueue.getInstance().saveQueue();
		
		/* persist the remaining Tasks */
		SavedDownloads.getInstance();
		DownloadRegistry.getInstance().save();
		Vector tasks = TaskQueue.getInstance().getJobs();
		// Tasks are saved only when the queue holds at most 5000 entries; with 5001 none are added
		// and flush is skipped.
		if (tasks != null && tasks.size() <= 5000) {
			DownloadTask task = null;
			for (int i = 0; i < tasks.size(); i++) {
				task = null;
				try {
					// An element that is not a DownloadTask throws ClassCastException here, which
					// is swallowed, so task stays null and the element is skipped.
					task = (DownloadTask) tasks.elementAt(i);
				} catch (Exception e) {}
				if (task != null) {
					if (task instanceof FileDownloader) {
						FileDownloader downloader = (FileDownloader) task;
						Vector files = downloader.nzbDocument.files;
						DownloadRegistry.getInstance().addFiles(downloader.nzbDocument.subject, downloader.fileName, files);
					} else if (task instanceof ArticleJob) {
						ArticleJob job = (ArticleJob) task;
						if (job != null) {
							// Each sub-job becomes one NzbFile whose message id is the segment's
							// article number and whose segment number counts from 1, so three
							// sub-jobs give segments 1, 2 and 3.
							Vector jobs = job.createSubJobs();
							Vector files = new Vector(); 
							for (int k = 0;  k < jobs.size(); k++) {
								ArticleDownloader downloader = (ArticleDownloader) jobs.elementAt(k);
								NzbFile f = new NzbFile();
								f.bytes = downloader.segment.getBytes();
								f.messageId = downloader.segment.getArticleNumber() + "";
								f.segmentNumber = k + 1;
								f.messageIdOnly = false;
								files.addElement(f);
							}
							if (job.article != null) {
								DownloadRegistry.getInstance().addFiles(
										job.article.getSubject(), job.article.getNewsgroup(), files);
							}
						}
					}
				}
			}
			// Registry entries are flushed once, after every task has been added.
			DownloadRegistry.getInstance().flush();
		}
		// The commit must come before closing the connection; System.exit then ends the JVM, so
		// this method never returns.
		DAOFactory.getConnection().commitTransaction();
		DAOFactory.getConnection().closeConnection();
		System.exit(0);
	}
	
	/**
	 * Application entry point.
	 * @param args command line arguments
	 */
	public static void main(String[] args) {
		/* initialize the application */
		CyvazaReader.getInstance();
		
		if (args.length > 0) {
			if (args[0].equals("-clean") || args[0].equals("-purge")) {
				DAOFactory.getConnection().clearCache();
			}
			CommandLineHandler handler = new CommandLineHandler();
			handler.handle(args[0]);
		}
		
		// A null connection is taken to mean another instance already holds the database.
		if (DAOFactory.getConnection().openConnection() == null) {
			System.out.println("Cyvaza is already running...");
			System.out.flush();
			System.exit(0);
		}
		if (!DAOFactory.getCyvazaDB().tableExists("SERVER")) {
			DAOFactory.getCyvazaDB().createServerTables();
		}		
		
		
		/* clean the cache */
		CipherHelper.getInstance();
		String cache = CipherHelper.getCacheDir();
		File dir = new File(cache);
		if (dir.isDirectory()) {
			String fileList[] = dir.list();
			
	        File file = null;
	        for (int i = 0; i < fileList.length; i++) {
	            // Paths are built as cache plus name, which relies on the cache path ending in a
	            // separator, as the default from getCacheDir does.
	            if (fileList[i].startsWith("article_")) {
	                file = new File(cache + fileList[i]);
	                if (file.isFile()) {
	                	file.delete();
	                }
	            } else if (fileList[i].endsWith(".hdz") || fileList[i].endsWith(".nzb")) {
	                // The saved-downloads file is kept because SavedDownloads.restore parses it
	                // from this directory.
	                if (!fileList[i].endsWith("tamavasaved.nzb")) {
		                file = new File(cache + fileList[i]);
		                if (file.isFile()) {
		                	file.delete();
		                }	                	
	                }
	            }
	        }			
		}
		
		/* display the program */
		try {
			// open blocks until the window closes, after which the current display is disposed.
			MainWindow.getInstance().setBlockOnOpen(true);
			MainWindow.getInstance().open();
			Display.getCurrent().dispose();
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
