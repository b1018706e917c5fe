/*
 * Extracts a .zip archive with java.util.zip into a directory named after the archive without its
 * extension, logging each entry to CleanPanel. Any exception ends extraction, logs "unzip error"
 * and returns false, and files already written stay in place.
 */
package com.cyvaza.reader.postprocess;

import com.cyvaza.reader.ui.CleanPanel;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class Unzipper {
	private static Unzipper instance = null;

	public static Unzipper getInstance() {
		if (instance == null) {
			instance = new Unzipper();
		}

		return (instance);
	}

	public static boolean unzip(String path) {
		try {
			int idx = 0;

			if ((idx = path.lastIndexOf(".")) < 0) {
				return false;
			}
			// e.g. "/dl/a.zip" extracts into "/dl/a", which is created here if missing.
			String zipPath = path.substring(0, idx);

			File dest = new File(zipPath);
			dest.mkdirs();
			String basePath = dest.getCanonicalPath() + File.separator;
			dest = null;

			FileInputStream fis = new FileInputStream(path);
			ZipInputStream zin = new ZipInputStream(new BufferedInputStream(fis));
			ZipEntry entry;
			while ((entry = zin.getNextEntry()) != null) {

				int size;
				byte[] buffer = new byte[2048];

				File target = new File(zipPath + File.separatorChar + entry.getName());
				// Entries whose canonical target falls outside basePath, such as one named "../b",
				// are skipped without logging.
				if (!target.getCanonicalPath().startsWith(basePath)) {
					continue;
				}

				CleanPanel.getInstance().appendLog("unzip " + zipPath + File.separatorChar + entry.getName());

				// Directory entries only create the directory; file entries create their parent
				// directories first, which covers a file listed before its directory.
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				target.getParentFile().mkdirs();
				FileOutputStream fos = new FileOutputStream(target);
				BufferedOutputStream bos = new BufferedOutputStream(fos, buffer.length);

				while ((size = zin.read(buffer, 0, buffer.length)) != -1) {
					bos.write(buffer, 0, size);
				}

				bos.flush();
				bos.close();
			}
			zin.close();
		} catch (Exception ioe) {
			ioe.printStackTrace();
			CleanPanel.getInstance().appendLog("unzip error");

			return (false);
		}

		CleanPanel.getInstance().appendLog("unzip all OK");

		return (true);
	}
}
