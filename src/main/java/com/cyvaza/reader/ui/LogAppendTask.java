/*
 * Runnable that appends one line, ended by CRLF, to the log panel. It first empties the log once
 * it holds more than 5000 lines.
 */
package com.cyvaza.reader.ui;

final class LogAppendTask implements Runnable {
	
	private CleanPanel logView = null;
	private String line = null;
	
	LogAppendTask(CleanPanel panel, String line) {
		this.logView = panel;
		this.line = line;
	}
	
	public final void run() {
		if (this.logView.logText.getLineCount() > 5000) this.logView.logText.setText("");
		this.logView.logText.append(this.line + "\r\n");
	}

}
