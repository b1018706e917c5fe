package com.cyvaza.reader.net;

import java.util.StringTokenizer;

/**
 * contains the basic info about a single newsgroup
 * 
 *
 */
public final class NewsGroup {

	/** 
	 * used to construct a news group listing in format:
	 * <name> <high> <low> <status>
	 */
	private int low = 0;
	private int high = 0;
	private String name = "";

	/**
	 * @return the name of this newsgroup
	 */
	public final String getName(){ return name; }
	/**
	 * @return the highest group number
	 */
	public final int getHigh(){ return high; }
	/**
	 * @return the lowest newsgroup number 
	 */
	public final int getLow(){ return low; }


	/**
	 * read the information in the line and fill up this object
	 * 
	 * @param line the string to parse in format <name> <high> <low> <status>
	 */
	public final void parse(String line){
		StringTokenizer tokens = new StringTokenizer(line);
		name = tokens.nextToken();
		// The second token is read as high and the third as low, with the status ignored; fewer
		// tokens throw NoSuchElementException, and a non-number throws NumberFormatException.
		high = Integer.parseInt(tokens.nextToken());
		low = Integer.parseInt(tokens.nextToken());
	}

	/**
	 * @return string representation of this object
	 */
	public final String toString(){
		// Prints low before high, the reverse of the order parse reads them in.
		return name + " " + low + " " + high;
	}

}
