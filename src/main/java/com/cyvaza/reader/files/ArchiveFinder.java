package com.cyvaza.reader.files;

import com.cyvaza.reader.CipherHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Finds the NZB files inside a .zip or .hdz archive.
 */
public final class ArchiveFinder {

	private static ArchiveFinder instance = null;

	public static ArchiveFinder getInstance() {
		if (instance == null) {
			instance = new ArchiveFinder();
		}
		return instance;
	}

	/**
	 * Extracts the archive's .nzb entries into the cache directory.
	 * @param path the archive
	 * @return the paths of the extracted files, as String
	 */
	public final Vector findArchiveEntries(String path) {
		Vector result = new Vector();
		String dir = CipherHelper.getCacheDir() + File.separator;
		new File(dir).mkdirs();
		try {
			ZipFile zip = new ZipFile(path);
			try {
				for (Enumeration e = zip.entries(); e.hasMoreElements();) {
					ZipEntry entry = (ZipEntry) e.nextElement();
					String name = new File(entry.getName()).getName();
					if (entry.isDirectory() || !name.toLowerCase().endsWith(".nzb")) {
						continue;
					}
					File target = new File(dir + name);
					InputStream in = zip.getInputStream(entry);
					OutputStream out = new FileOutputStream(target);
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) > 0) {
						out.write(buffer, 0, len);
					}
					out.close();
					in.close();
					result.addElement(target.getPath());
				}
			} finally {
				zip.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
