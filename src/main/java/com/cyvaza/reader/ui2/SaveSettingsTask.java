package com.cyvaza.reader.ui2;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Progress step SettingsWizard runs once the settings are stored: it reports 40 of 100 units,
 * waits one second and ends the task.
 */
final class SaveSettingsTask implements IRunnableWithProgress {
    SaveSettingsTask(SettingsWizard wizard) {
    }

    public final void run(IProgressMonitor monitor)
            throws InterruptedException {
        monitor.beginTask("Store data", 100);
        monitor.worked(40);
        Thread.sleep(1000L);
        monitor.done();
    }
}
