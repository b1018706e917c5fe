package com.cyvaza.reader.ui;

/**
 * 
 * Periodically posts display updates to the UI thread.
 * 
 * 
 */
public final class StatusPollThread implements Runnable {

    /**
     * Lock.
     */
    private Object lock = new Object();

    /**
     * Running toggle.
     */
    private volatile boolean running = true;

    /**
     * Our instance for Singleton pattern.
     */
    private static StatusPollThread instance = null;

    /**
     * 
     * @return the shared instance.
     */
    public static StatusPollThread getInstance() {
        // Created on first call. Every construction, including a direct one, starts its own
        // polling thread.
        if (instance == null) {
            instance = new StatusPollThread();
        }
        return instance;
    }

    /**
     * Default constructor.
     */
    public StatusPollThread() {
        final Thread thread = new Thread(this);
        thread.start();
    }

    /**
     * Clears the running flag and wakes the polling thread.
     */
    public final void pause() {
        this.running = false;
        synchronized (this.lock) {
            this.lock.notifyAll();
        }
    }

    /**
     * Sets the running flag; the thread waits again on its next pass.
     */
    public final void resume() {
        this.running = true;
    }

    /**
     * {@inheritDoc}
     * 
     */
    public final void run() {
        while (true) {
            // While running, it posts one tab icon reset and then blocks until pause() notifies
            // the lock; resume() alone never wakes it.
            if (this.running) {
                MainWindow.getInstance().getShell().getDisplay()
                        .asyncExec(new TabIconResetTask(this));
                try {
                    synchronized (this.lock) {
                        if (this.running) this.lock.wait();
                    }
                } catch (InterruptedException exc) {
                    exc.printStackTrace();
                }
            }
            // When paused, the loop repeats about every two seconds: refresh, one second, process,
            // one second. An interrupted first sleep skips that pass's process task.
            MainWindow.getInstance().getShell().getDisplay()
                    .asyncExec(new RefreshTask(this));
            try {
                Thread.sleep(1000);
                MainWindow.getInstance().getShell().getDisplay()
                        .asyncExec(new ProcessRunnable(this));
            } catch (InterruptedException exc) {
                exc.printStackTrace();
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException exc) {
                exc.printStackTrace();
            }
        }
    }
}
