/*
 * Tracks the scheduled, armed and running flags and starts the shutdown countdown. When armed,
 * scheduleShutdown starts a timer that runs ShutdownTask after 30 seconds and posts a
 * ShutdownPrompt to the SWT UI thread, whose Cancel stops that task.
 */
package com.cyvaza.reader.postprocess;

import java.util.Timer;

import com.cyvaza.reader.ui.MainWindow;

public final class ShutdownManager {
	private static ShutdownManager instance = null;
	/**
	 * Semicolon-separated tokens that ShutdownTask splits into the command line.
	 */
	public static String shutdownCommand = "shutdown;-s;-t;30;-c;\"Shutting Down\"";
	private boolean scheduled = false;
	boolean running = false;
	private boolean armed = false;

	public static ShutdownManager getInstance() {
		if (null == instance) {
			instance = new ShutdownManager();
		}

		return instance;
	}

	public final void scheduleShutdown() {
		if (this.armed) {
			// A daemon timer does not by itself keep the JVM running.
			Timer timer = new Timer(true);
			ShutdownTask task = new ShutdownTask(this);
			timer.schedule(task, 30 * 1000);

			MainWindow.getInstance().getShell().getDisplay().asyncExec(new ShutdownPrompt(this, task));
		}
	}

	public final boolean isScheduled() {
		return scheduled;
	}

	public final void setScheduled(boolean scheduled) {
		this.scheduled = scheduled;
	}

	public final boolean isArmed() {
		return armed;
	}

	public final void setArmed(boolean armed) {
		this.armed = armed;
	}

	public final boolean isRunning() {
		return running;
	}

	public final void setRunning(boolean running) {
		this.running = running;
	}
}
