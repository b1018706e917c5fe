package com.cyvaza.reader.nzb;

import com.cyvaza.reader.CipherHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Vector;

/**
 * Writes the downloads still queued at exit as an NZB file, tamavasaved.nzb in the cache
 * directory, which SavedDownloads reads back on the next start.
 */
public final class DownloadRegistry {

	private static DownloadRegistry instance = null;

	/** the &lt;file&gt; entries written so far */
	private StringBuilder entries = new StringBuilder();

	public static DownloadRegistry getInstance() {
		if (instance == null) {
			instance = new DownloadRegistry();
		}
		return instance;
	}

	/**
	 * Starts a new list of saved downloads.
	 */
	public final synchronized void save() {
		entries.setLength(0);
	}

	/**
	 * Adds one file entry.
	 * @param subject the file's subject
	 * @param group the newsgroup of its articles
	 * @param files its segments, as NzbFile
	 */
	public final synchronized void addFiles(String subject, String group, Vector files) {
		entries.append(" <file poster=\"\" date=\"").append(System.currentTimeMillis() / 1000L)
				.append("\" subject=\"").append(escape(subject)).append("\">\n  <groups>\n   <group>")
				.append(escape(group)).append("</group>\n  </groups>\n  <segments>\n");
		for (int i = 0; i < files.size(); i++) {
			NzbFile f = (NzbFile) files.elementAt(i);
			entries.append("   <segment bytes=\"").append(f.bytes).append("\" number=\"")
					.append(f.segmentNumber).append("\">").append(escape(f.messageId)).append("</segment>\n");
		}
		entries.append("  </segments>\n </file>\n");
	}

	/**
	 * Writes the entries to the saved downloads file.
	 */
	public final synchronized void flush() {
		File file = new File(CipherHelper.getCacheDir() + File.separator + "tamavasaved.nzb");
		file.getParentFile().mkdirs();
		try {
			Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<nzb xmlns=\"http://www.newzbin.com/DTD/2003/nzb\">\n");
			out.write(entries.toString());
			out.write("</nzb>\n");
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static String escape(String s) {
		if (s == null) {
			return "";
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
