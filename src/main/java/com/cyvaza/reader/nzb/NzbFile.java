package com.cyvaza.reader.nzb;

/**
 * One &lt;segment&gt; of an NZB file entry: one article of the file.
 */
public final class NzbFile {
	/** the message id without angle brackets, or an article number */
	public String messageId = "";
	/** the segment number, 1 to n */
	public int segmentNumber = 1;
	/** the article size in bytes */
	public int bytes = 0;
	/** true when messageId is a message id, false when it is an article number of the group */
	public boolean messageIdOnly = true;
}
