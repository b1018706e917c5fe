package com.cyvaza.reader;

/**
 * A classified file: its name, type and subtype
 */
public final class FileEntry { 

	/** The name of the file */
	public String name;
	
	/** the file type */
	public int type;
	
	/** the file subtype */
	public int subtype;
	
	/**
	 * Default Constructor
	 */
	public FileEntry() {
		name = "";
		type = 4;
		subtype = 4;
	}

}
