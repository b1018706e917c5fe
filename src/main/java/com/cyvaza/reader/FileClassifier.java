package com.cyvaza.reader;

import com.cyvaza.reader.ui.MainTabs;

import java.util.Vector;

/**
 * This class is used to classify a file by it's extension and return a FileEntry
 * which contains a description, type, and subtype of the file
 */
public final class FileClassifier {
	
	/** The singleton instance*/
	private static FileClassifier instance = null;
	
	/** The list of FileEntrys */
	private Vector entries = new Vector();
	
	/** The registered listener */
	private Marker listener = null;
	
	/**
	 * Returns an instance of the FileClassifier
	 * @return FileClassifier
	 */
	public static FileClassifier getInstance() {
		if (instance == null) {
			instance = new FileClassifier();
		}
		return instance;
	}
	
	/**
	 * Default Constructor
	 */
	public FileClassifier() {}
	
	/**
	 * Classifies the next file and sets the fields of the FileEntry
	 * @param fileName the name of the file to be classified
	 * @return FileEntry; a name without an extension is classified as other
	 */
	public final synchronized FileEntry classify(String fileName) {
		int i = fileName.lastIndexOf(".");
		if (i < 0) i = fileName.length();
		String extension = "";
		try {
			extension = fileName.substring(i);
			extension = extension.toUpperCase();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		String ext = extension.toUpperCase();
		FileEntry entry = new FileEntry();
		if (ext.equals(".JPEG") || ext.equals(".JPG") || ext.equals(".GIF") || ext.equals(".PNG") 
				|| ext.equals(".BMP")) {
			entry.name = fileName;
			entry.type = 2;
		} else if (ext.equals(".MPEG") || ext.equals(".MPG") || ext.equals(".AVI") || ext.equals(".WMV")) {
			entry.name = fileName;
			entry.type = 0;
			entry.subtype = 5;
		} else if (ext.equals(".PDF") || ext.equals(".CHM") || ext.equals(".TXT") || ext.equals(".NFO")) {
			entry.name = fileName;
			entry.type = 3;
			if (ext.equals(".PDF")) {
				entry.subtype = 0;	
			} else if (ext.equals(".CHM")) {
				entry.subtype = 4;
			} else if (ext.equals(".TXT") || ext.equals(".NFO")) {
				entry.subtype = 3;
			}
		} else if (ext.equals(".MP3") || ext.equals(".AU") || ext.equals(".OGG")) {
			entry.name = fileName;
			entry.type = 1;
			entry.subtype = 6;
		} else if (ext.equals(".PAR") || ext.equals(".PAR2")) {
			entry.name = fileName;
			entry.type = 4;
			entry.subtype = 1;
		} else if (ext.equals(".ZIP") || ext.equals(".RAR")) {
			entry.name = fileName;
			entry.type = 4;
			entry.subtype = 2;
		} else {
			entry.name = fileName;
			entry.type = 4;
			entry.subtype = 4;			
		}
		
		/* images are remembered for browsing and shown */
		if (entry.type == 2) {
			entries.addElement(entry);
			if (entries.size() > 50000) {
				entries.remove(0);
			} 
		    MainTabs.getInstance().showPage(entry);
		}
		
		return entry;
	}
	
	/**
	 * returns the next file based on the position of the current file
	 * @param current the currently displayed file
	 * @return FileEntry
	 */
	public final synchronized FileEntry getNext(FileEntry current) {
		int index = entries.indexOf(current);
		FileEntry entry = null;
		if (entries.size() > index + 1) {
			entry = (FileEntry) entries.elementAt(index + 1);
		}
		return entry;
	}
	
	/**
	 * Returns the previous file based on the current
	 * @param current the currently displayed file
	 * @return FileEntry
	 */
	public final synchronized FileEntry getPrevious(FileEntry current) {
		int index = entries.indexOf(current);
		FileEntry entry = null;
		if (index - 1 >= 0) {
			entry = (FileEntry) entries.elementAt(index - 1);
		}		
		return entry;
	}
}
