/*
 * Keeps the ordered singleton list of download jobs and decides which job runs next. Every method
 * locks the queue, so nextJob() runs a job's download() while holding that lock. nextJob() prefers
 * an idle sub-task of an already active cancellable job. Otherwise it activates the first inactive
 * job, splitting cancellable jobs into sub-tasks via download(). While pauseAll() is in effect,
 * nextJob() returns null until resumeAll().
 */
package com.cyvaza.reader.download;

import com.cyvaza.reader.net.ByteCounter;
import com.cyvaza.reader.postprocess.ShutdownManager;

import java.util.Iterator;
import java.util.Vector;

/**
 * Holds the download jobs that have to be processed.
 *
 */
public final class TaskQueue {
	
	private Vector jobs = new Vector();
	
	private boolean paused = false;
	
	private static TaskQueue instance = null;

	public static TaskQueue getInstance() {
		if (instance == null) {
			instance = new TaskQueue();
		}
		return instance;
	}
	
	public final synchronized void pauseAll() {
		this.paused = true;
		for (int i=0; i<this.jobs.size(); i++) {
			DownloadTask task = (DownloadTask) this.jobs.elementAt(i);
			task.pause();
		}
	}	
	public final synchronized void resumeAll() {
		this.paused = false;
		for (int i=0; i<this.jobs.size(); i++) {
			DownloadTask task = (DownloadTask) this.jobs.elementAt(i);
			task.resume();
		}
	}
	/**
	 * Returns the internal vector itself, so changes made through it affect the queue directly.
	 */
	public final synchronized Vector getJobs() { return this.jobs; }
	
	/**
	 * Returns null for an index out of range.
	 */
	public final synchronized DownloadTask getJob(int index) { 
		DownloadTask job = null;
		try { job = (DownloadTask) this.jobs.elementAt(index); } 
		catch (Exception e) { }
		return job;
	}
	public final synchronized int indexOfJob(DownloadTask job) {
		return this.jobs.indexOf(job);
	}
	/**
	 * Arms ShutdownManager on each add and returns the new job count; addFirst returns the count
	 * too but does not arm it.
	 */
	public final synchronized int addJob(DownloadTask job) { 
		this.jobs.add(job);
		ShutdownManager.getInstance().setArmed(true);
		return this.jobs.size();
	}
	public final synchronized int addFirst(DownloadTask job) { 
		this.jobs.add(0, job);
		return this.jobs.size();
	}
	public final synchronized void removeJob(DownloadTask job) { 
		try { this.jobs.remove(job); } catch (Exception e) { e.printStackTrace(); }
	}
	/**
	 * Resets the byte counter, then hands back a copy of all jobs and empties the queue.
	 */
	public final synchronized Vector takeAll() {
		Vector v = new Vector();
		ByteCounter.getInstance().reset();
		for (Iterator i = this.jobs.iterator(); i.hasNext(); ) {
			v.add(i.next());
		}
		this.jobs.removeAllElements();
		return v;
	}
	/**
	 * Jobs are gathered first and removed afterwards, because removing by index would shift later
	 * indices: for [A,B,C,D] and indices {1,3} the result is B and D.
	 */
	public final synchronized Vector removeJobs(int[] indices) { 
		Vector v = new Vector();
		try {
			for (int i=0; i<indices.length; i++) {
				DownloadTask job = (DownloadTask) this.jobs.elementAt(indices[i]);
				if (job != null) { v.add(job); }
			}
			for(Iterator i = v.iterator(); i.hasNext(); ) {
				this.jobs.remove((DownloadTask) i.next());
			}
		}
		catch (Exception e) { e.printStackTrace(); }
		return v;
	}
	public final synchronized int jobCount() { return this.jobs.size(); }
	public final synchronized DownloadTask nextJob() {
		if (this.paused) return null;
		for (Iterator i = this.jobs.iterator(); i.hasNext(); ) {
			DownloadTask job = (DownloadTask) i.next();
			// Active jobs with sub-tasks hand out their next idle sub-task
			if (job.active && job.isCancellable()) {
				DownloadTask subTask = job.takeIdleSubTask();
				if (subTask != null) {
					subTask.setActive(true);
					return subTask;
				}
			}
			// An active job that has no idle sub-task is skipped.
			if (job.isActive()) continue;
			else {
				job.setActive(true);
				// A cancellable job is split by download() and its first idle sub-task is
				// returned; if none is available, the job itself is returned.
				if (job.isCancellable()) {
					job.download(); // Download will create a new Vector of sub-jobs
					DownloadTask subTask;
					if ((subTask = job.takeIdleSubTask()) != null) {
						subTask.setActive(true);
						return subTask;
					}
				}
				return job;
			}
		}
		return null;
	}
	/**
	 * A job that was not queued is simply inserted at the front.
	 */
	public final synchronized void moveToFront(DownloadTask job) {
		try { this.jobs.remove(job); } catch (Exception e) { e.printStackTrace(); }
		this.jobs.add(0, job);
	}
	public final synchronized void moveToBack(DownloadTask job) {
		try { this.jobs.remove(job); } catch (Exception e) { e.printStackTrace(); }
		this.jobs.add(job);
	}
	
}
