/*
 * Copies bytes from one stream to another in 1024-byte chunks until the input reports end of
 * stream; neither stream is closed here, and an I/O error ends the copy with a printed trace.
 */
package com.cyvaza.reader.postprocess;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class StreamPump implements Runnable {
	private final InputStream in;
	private final OutputStream out;

	StreamPump(CommandRunner runner, InputStream in, OutputStream out) {
		this.in = in;
		this.out = out;
	}

	@Override
	public final void run() {
		try {
			byte[] buffer = new byte[1024]; // to hold bytes
			int len = 0; // bytes read

			while ((len = this.in.read(buffer)) >= 0) {
				this.out.write(buffer, 0, len);
			}
		} catch (IOException ie) {
			ie.printStackTrace();
		}
	}
}
