package com.cyvaza.reader.nzb;

/**
 * One &lt;group&gt; of an NZB file entry: the newsgroup that holds the file's articles.
 */
public final class NzbSegment {
	/** the newsgroup name, used for GROUP and the per-group folder */
	public String fileName = "";
}
