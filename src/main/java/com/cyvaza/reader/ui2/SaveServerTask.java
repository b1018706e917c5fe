package com.cyvaza.reader.ui2;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Progress step run after the server is saved: it reports 40 of 100 units, sleeps one second, then
 * ends the task.
 */
final class SaveServerTask implements IRunnableWithProgress {
    SaveServerTask(ServerWizard wizard) {
    }

    public final void run(IProgressMonitor monitor)
            throws InterruptedException {
        monitor.beginTask("Store data", 100);
        monitor.worked(40);
        Thread.sleep(1000L);
        monitor.done();
    }
}
