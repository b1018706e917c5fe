package com.cyvaza.reader.ui2;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

final class SaveServerTask implements IRunnableWithProgress {
    SaveServerTask(ServerWizard paramServerWizard) {
    }

    /**
     * Progress display only: reports 40 of 100 units, waits one second, then finishes; nothing is
     * stored.
     */
    public final void run(IProgressMonitor paramIProgressMonitor)
            throws InterruptedException {
        paramIProgressMonitor.beginTask("Store data", 100);
        paramIProgressMonitor.worked(40);
        Thread.sleep(1000L);
        paramIProgressMonitor.done();
    }
}
