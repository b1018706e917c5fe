package com.cyvaza.reader.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.TableItem;

/**
 * Adds a log line to the table; meant to run on the UI thread.
 */
final class AddTableItemTask implements Runnable {
	private String text;
	private LogView logView;

	AddTableItemTask(LogView logView, String message) {
		this.logView = logView;
		this.text = message;
	}

	/**
	 * Touches SWT widgets, so it must run on the display thread. Each line also raises the failed
	 * count.
	 */
	public final void run() {
		TableItem t = new TableItem(logView.tableViewer.getTable(), SWT.NONE);
		t.setText(text);
		MainWindow.getInstance().incrementFailed();
	}
}
