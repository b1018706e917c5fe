package com.cyvaza.reader;

import com.cyvaza.reader.nzb.FileItem;
import com.cyvaza.reader.nzb.FileRegistry;
import com.cyvaza.reader.nzb.NzbDocument;
import com.cyvaza.reader.download.FileDownloader;
import com.cyvaza.reader.util.Messages;
import com.cyvaza.reader.ui.DownloadPanel;

import java.io.File;
import java.util.Vector;

/**
 * Restores the downloads saved in the cache directory.
 */
public final class SavedDownloads {
	
	/** The singleton instance */
	private static SavedDownloads instance = null;
	
	/**
	 * Returns an instance of the class
	 * @return SavedDownloads
	 */
	public static SavedDownloads getInstance() {
		if (instance == null) {
			instance = new SavedDownloads();
		}
		return instance;
	}
	
	/**
	 * Reads the saved downloads file, deletes it and adds each of its documents
	 * as an inactive download.
	 */
	public static void restore() {
		StringBuilder path = new StringBuilder();
		CipherHelper.getInstance();
		path.append(CipherHelper.getCacheDir()).append(File.separator);
		String dir = path.toString();
		if (dir != null) {
			try {
				File file = new File(dir);
				file.mkdirs();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		File file = new File(dir + "tamavasaved.nzb");
		FileItem items = FileRegistry.getInstance().parse(dir + "tamavasaved.nzb");
		file.delete();
		if (items != null) {
			Vector documents = items.documents;
			for (int i = 0; i < documents.size(); i++) {
				NzbDocument doc = (NzbDocument) documents.elementAt(i);
				FileDownloader downloader = new FileDownloader();
				downloader.setDocument(doc);
				StringBuilder nme = new StringBuilder();
				Messages.getInstance();
				nme.append(Messages.translate("Download")).append(" ").append(doc.subject);
				downloader.setName(nme.toString());
				downloader.setActive(false);
				downloader.tableItem = null;
				DownloadPanel.getInstance().addDownload(downloader);
			}
		}
	}

}
