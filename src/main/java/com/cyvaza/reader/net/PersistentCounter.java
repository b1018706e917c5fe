package com.cyvaza.reader.net;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * singleton that keeps track of how much data has been downloaded
 * 
 *
 */
public final class PersistentCounter {

	/** singleton instance of this class */
	private static PersistentCounter instance = null;
	
	/** the total count of kilobytes downloaded */
	private long count = 0;
	
	/** the props that store the counter */
	private Properties properties = new Properties();
	
	/** the output stream used to save the props including counter */
	private FileOutputStream out = null;

	/** the number of increments before the counter is saved */
	private static int saveThreshold = 10000;
	
	/** the increments since last save */
	private int offset = 0;
	
	/**
	 * @return the singleton instance of this class
	 */
	public static PersistentCounter getInstance(){
		
		// The first call loads the count from counter.properties in the working directory,
		// creating an empty file when there is none.
		if (null == instance){
			instance = new PersistentCounter();
			
			try{
				File file = new File("counter.properties");
			    if (!file.exists()) {
			      file.createNewFile();
			    }
			    
				FileInputStream is = new FileInputStream("counter.properties");
				instance.properties.load(is);
				is.close();
				
				// A missing key leaves the count at 0, and a value that isn't a number throws
				// NumberFormatException, which the IOException handler does not catch.
				if (instance.properties.get("server.counter") != null){
					String count = (String)instance.properties.get("server.counter");
					instance.count = Long.parseLong(count);
				}
			}catch(IOException e){
				e.printStackTrace();
			}

		}
		return instance;
	}

	
	  
	
	/**
	 * save the current counter to disk
	 * 
	 *
	 */
	public synchronized void save(){
		// Properties holds only strings, so the count is stored as decimal text.
		properties.setProperty("server.counter", "" + count);

		try{
			File file = new File("counter.properties");
			out = new FileOutputStream(file);
			properties.store(out, "");
			out.close();
		}catch(IOException e){
			e.printStackTrace();
		}

		
	}

	/**
	 * add one to the count; the argument is not used
	 * 
	 * @param inc not used
	 */
	public synchronized void increment(int inc){
		if (count+1 > Long.MAX_VALUE){
			count = 0;
		}
		count += 1;
		offset += 1;

	  	// The count goes to disk only after more than saveThreshold increments, once every 10001
	  	// calls, so the saved value can lag that far behind.
	  	if (offset > saveThreshold){
	  		save();
	  		offset = 0;
	  	}
	}




	/**
	 * reset the counter and save it
	 *
	 */
	public synchronized void reset(){
		count = 0;
		// Saving straight away means the file shows zero even if no increment follows.
		save();
	}

	/**
	 * @return the total count of kilobytes downloaded
	 */
	public long getCount(){
		return count;
	}

}
