package com.cyvaza.reader.nzb;

import java.util.Vector;

/**
 * One &lt;file&gt; of an NZB file: a binary posted as several articles.
 */
public final class NzbDocument {
	public String subject = "";
	/** the posting date in milliseconds */
	public long date = 0;
	/** the sum of the segments' bytes */
	public long totalBytes = 0;
	/** the segments, as NzbFile */
	public Vector files = new Vector();
	/** the groups, as NzbSegment */
	public Vector segments = new Vector();
}
