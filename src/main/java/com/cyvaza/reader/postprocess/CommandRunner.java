package com.cyvaza.reader.postprocess;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Runs an external program and copies its output into a stream.
 */
public final class CommandRunner {

	private static CommandRunner instance = null;

	public static CommandRunner getInstance() {
		if (instance == null) {
			instance = new CommandRunner();
		}
		return instance;
	}

	/**
	 * Starts the program and pumps its output, error output included, into out on another
	 * thread; out is closed when the program's output ends. A program that can't start closes
	 * out at once.
	 * @param cmd the program and its arguments
	 * @param out receives the output
	 */
	public final void execute(String[] cmd, final OutputStream out) {
		final Process process;
		try {
			ProcessBuilder builder = new ProcessBuilder(cmd);
			builder.redirectErrorStream(true);
			process = builder.start();
			process.getOutputStream().close();
		} catch (IOException e) {
			e.printStackTrace();
			try {
				out.close();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
			return;
		}
		final StreamPump pump = new StreamPump(this, process.getInputStream(), out);
		new Thread(new Runnable() {
			public void run() {
				pump.run();
				try {
					process.waitFor();
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
