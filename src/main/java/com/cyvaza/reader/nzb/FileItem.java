package com.cyvaza.reader.nzb;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * One parsed NZB file: its name and its file entries.
 */
public final class FileItem {
	/** the NZB file name, used as the tab title */
	public String name = "";
	/** the file entries, as NzbDocument */
	public Vector documents = new Vector();

	/**
	 * Puts the segments of every file entry in the order of their numbers, so that they are
	 * fetched first to last.
	 */
	public final void prepare() {
		for (int i = 0; i < documents.size(); i++) {
			Collections.sort(((NzbDocument) documents.elementAt(i)).files, new Comparator() {
				public int compare(Object a, Object b) {
					return ((NzbFile) a).segmentNumber - ((NzbFile) b).segmentNumber;
				}
			});
		}
	}
}
