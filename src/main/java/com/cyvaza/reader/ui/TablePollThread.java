package com.cyvaza.reader.ui;

/**
 * 
 * Periodically posts table updates to the UI thread.
 * 
 * 
 */
public final class TablePollThread implements Runnable {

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
    private static TablePollThread instance = null;

    /**
     * 
     * @return the shared instance.
     */
    public static TablePollThread getInstance() {
        // Created on first call. Each construction, direct ones included, starts another polling
        // thread.
        if (instance == null) {
            instance = new TablePollThread();
        }

        return instance;
    }

    /**
     * Default constructor.
     */
    public TablePollThread() {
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
            // While running, it posts the resume action once and then waits until pause() notifies
            // the lock; resume() does not wake it.
            if (this.running) {
                MainWindow.getInstance().getShell().getDisplay()
                        .asyncExec(new ResumeActionRunnable(this));
                try {
                    synchronized (this.lock) {
                        if (this.running) this.lock.wait();
                    }
                } catch (InterruptedException exc) {
                    exc.printStackTrace();
                }
            }
            // Once woken or paused, each pass posts pause, sleeps one second, posts the alternate
            // resume, and sleeps one second. An interrupted first sleep skips the alternate
            // resume.
            MainWindow.getInstance().getShell().getDisplay()
                    .asyncExec(new PauseActionRunnable(this));
            try {
                Thread.sleep(1000);
                MainWindow.getInstance().getShell().getDisplay()
                        .asyncExec(new ResumeAltActionRunnable(this));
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
