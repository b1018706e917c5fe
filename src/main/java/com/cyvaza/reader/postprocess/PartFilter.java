/*
 * Accepts directory entries whose absolute path starts with the given prefix, e.g. prefix "/dl/x"
 * accepts "x.part2.rar" in "/dl"; ArchiveQueue uses it to pick the files it deletes after
 * extraction.
 */
package com.cyvaza.reader.postprocess;

import java.io.File;
import java.io.FilenameFilter;

final class PartFilter implements FilenameFilter {
	private String prefix;

	public PartFilter(ArchiveQueue queue, String prefix) {
		this.prefix = prefix;
	}

	@Override
	public final boolean accept(final File dir, String name) {
		String path = dir.getAbsolutePath() + File.separator + name;

		if (path.startsWith(this.prefix)) {
			return true;
		} else {
			return false;
		}
	}
}
