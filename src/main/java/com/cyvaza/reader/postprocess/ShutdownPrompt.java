/*
 * Shows an OK/Cancel warning on the UI thread during the shutdown countdown; Cancel cancels the
 * ShutdownTask so the 30-second timer doesn't fire it, and any other choice lets it run.
 */
package com.cyvaza.reader.postprocess;

import java.util.TimerTask;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;

import com.cyvaza.reader.ui.MainWindow;
import com.cyvaza.reader.util.Messages;

final class ShutdownPrompt implements Runnable {
	private TimerTask task;

	ShutdownPrompt(ShutdownManager manager, TimerTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		MessageBox box = new MessageBox(MainWindow.getInstance().getShell(),
				SWT.ICON_WARNING | SWT.OK | SWT.CANCEL);
		box.setText("Warning");
		// The message key depends on ShutdownManager's running flag.
		if (ShutdownManager.getInstance().isRunning()) {
			Messages.getInstance();
			box.setMessage(Messages.translate("tamavadown"));
		} else {
			Messages.getInstance();
			box.setMessage(Messages.translate("shuttingdown"));
		}

		switch (box.open()) {
		case SWT.CANCEL:
			task.cancel();
		}
	}
}
