package com.cyvaza.reader.net;

/**
 * singleton that keeps a running byte count. the speed monitor divides it
 * by the current speed to figure the time shown in the status bar
 * 
 *
 */
public final class ByteCounter {

	/** the instance of this class */
	private static ByteCounter instance = null;
	/** the current byte count */
	private long count = 0;



	/**
	 * Creates the instance on the first call, and later calls return that same one.
	 */
	public static synchronized ByteCounter getInstance(){
		if (null == instance){
			instance = new ByteCounter();
		}
		return instance;
	}

	
	/**
	 * reset the byte counter
	 *
	 */
	public synchronized void reset(){
		count = 0;
	}


	/**
	 * reduce the count of bytes, never below zero
	 * 
	 * @param bytes the number to remove from current counter
	 */
	public synchronized void subtract(long bytes){
		// A subtraction larger than the count clamps to zero, so taking 10 from 4 leaves 0, not
		// -6.
		count -= bytes;
		if (count < 0){
			count = 0;
		}
	}

	/**
	 * @return the current count of bytes
	 */
	public synchronized long getCount(){
		return count;
	}
	
	/**
	 * @param bytes the number of bytes to add to the byte counter
	 */
	public synchronized void add(long bytes){
		count += bytes;
	}

}
