/*
 * Runs DownloadTask.assemble() for one job at a time on a single background thread, which the
 * constructor starts at priority NORM_PRIORITY - 2. run() polls every 50 ms and assembles the head
 * of the queue while that job is still queued. It removes the job only afterwards, so enqueue()
 * just appends.
 */
package com.cyvaza.reader.download;

import java.util.Vector;

/**
 * Distributes processing of job assembly in a queue.
 * Not intended for regular jobs, just their assembly.
 *
 */
public final class JobWorker extends Thread {
	
	private Vector queue = new Vector();
	private static int pollIntervalMs = 50;
	
	private static JobWorker instance = null;
	
	/**
	 * The first call creates the instance and thereby starts the thread.
	 */
	public static JobWorker getInstance() {
		if (instance == null) {
			instance = new JobWorker();
		}
		return instance;
	}
	
	private JobWorker() {
		super();
		this.setPriority(Thread.NORM_PRIORITY - 2);
		this.start();
	}
	
	public final void run() {
		while (true) {
			DownloadTask dt = null;
			if ((dt = this.peekJob()) != null) {
				dt.assemble();
				this.removeJob(dt);
			}
			try { this.sleep(JobWorker.pollIntervalMs); } 
			catch (InterruptedException ie) { ie.printStackTrace(); }
		}
	}
	
	public final synchronized void enqueue(DownloadTask task) {
		this.queue.add(task);
	}
	
	private synchronized void removeJob(DownloadTask task) {
		this.queue.remove(task);
	}
	
	private synchronized DownloadTask peekJob() {
		DownloadTask dt = null;
		if (queue.size() > 0) dt = (DownloadTask) queue.elementAt(0);
		return dt;
	}
	
}
