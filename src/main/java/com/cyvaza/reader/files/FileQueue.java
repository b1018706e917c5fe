package com.cyvaza.reader.files;

import com.cyvaza.reader.nzb.FileItem;

import java.util.Vector;

/**
 * The NZB files opened in this session, in the order they were opened.
 */
public final class FileQueue {

	private static FileQueue instance = null;

	private Vector items = new Vector();

	public static FileQueue getInstance() {
		if (instance == null) {
			instance = new FileQueue();
		}
		return instance;
	}

	public final synchronized void enqueue(FileItem fi) {
		items.addElement(fi);
	}
}
