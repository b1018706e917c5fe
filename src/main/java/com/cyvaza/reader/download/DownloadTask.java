package com.cyvaza.reader.download;

import com.cyvaza.reader.net.NewsClient;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The base class for all download tasks. It holds the task's status, name, progress and
 * connection, an optional list of subtasks and a pause flag that running tasks check
 * while they wait.
 * @see com.cyvaza.reader.net.NewsClient
 * @see com.cyvaza.reader.download.JobWorker
 * @see com.cyvaza.reader.download.FileDownloader
 * @see com.cyvaza.reader.download.ArticleTask
 * */
public abstract class DownloadTask {
    /** Status of this task. */
    private Counter status = new Counter();
    /** Whether this task has been taken for running. */
    protected boolean active = false;
    /** Used for switching this task on pause. Tasks check this variable and wait
     * while it is set. */
    protected Boolean pauseLock = false;
    /** Descriptive name of the task. */
    private String name = "";
    /** Pending results of the task. */
    private Vector pending = new Vector();
    /** Subtasks started by this task. */
    protected Vector subTasks = null;
    private int progress = 0;
    
    /** Whether this task may be cancelled. */
    protected boolean cancellable = false;

    /** The usual way for communicating with the server. */
    protected NewsClient connection = null;
    
    /** Performs the necessary operations for running the job. */
    public abstract void download();
    /** Cancels this task abruptly. */
    public abstract void cancel();
    /** Sets a connection to be used to communicate with a remote host. */
    public final void setConnection(NewsClient connection) {
        this.connection = connection;
    }
    /** Returns the actual status of the running task. */
    public final Counter getStatus() { return status;}
    /** Whether this task has been taken for running. */
    public final synchronized boolean isActive() { return active; }
    /** Marks whether this task has been taken for running. */
    public final synchronized void setActive(boolean b) { active = b; }
    /** Returns this task's name. */
    public final String  getName() { return name; }
    /** Sets current name for this task. */
    public final void setName(String str) { name = str; }
    /** Returns the current completion progress of this task in percents. */
    public final int getProgress() { return progress; }
    /** Indicates this task has completed the specified percentage of work. */
    public final void setProgress(int percents) { progress = percents; }
    /** Walks through the pending results. */
    public final void flushPending() {
        for (Enumeration e = pending.elements(); e.hasMoreElements();) {
            e.nextElement();
        }
    }
    /** Sets the task's status to 4; the argument is ignored. */
    public final void markCancelled(boolean isCancel) { 
        getStatus().setCode(4); }

    /** Returns a subtask that is not active yet and marks it active. */
    public final synchronized DownloadTask takeIdleSubTask() {
        for (int inx = 0; inx < subTasks.size(); inx++) {
            DownloadTask task = (DownloadTask)subTasks.elementAt(inx);
            if (task.active == false) {
                task.setActive(true);
                return task;}
        }
        return null;
    }
    
    /** Whether this task may be cancelled. */
    public final boolean isCancellable() { return cancellable; }
    /** Assembles the results collected by the task. Does nothing by default. */
    public void assemble() { }
    /** Pauses the task by setting the pause flag. */
    public void pause() {
        synchronized(pauseLock) {
            pauseLock = true;}
    }
    /** Resumes a paused task by clearing the pause flag. */
    public void resume() {
        synchronized(pauseLock) {
            pauseLock = false;}
    }
}
