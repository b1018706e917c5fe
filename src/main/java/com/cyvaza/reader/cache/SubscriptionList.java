package com.cyvaza.reader.cache;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The Class SubscriptionList.
 */
public final class SubscriptionList {
	
	/** The instance. */
	private static SubscriptionList instance = new SubscriptionList();
	
	/** The subscriptions. */
	@SuppressWarnings("unchecked")
	private Vector subscriptions = new Vector();
	
	/**
	 * Gets the single instance of SubscriptionList.
	 * 
	 * @return single instance of SubscriptionList
	 */
	public static SubscriptionList getInstance() {
		return instance;
	}

	/**
	 * The Constructor.
	 */
	private SubscriptionList() {
		// The file is read from the working directory when the class is first initialized.
		load();
	}
	
	/**
	 * Subscribe.
	 * 
	 * @param groupName the group name
	 */
	@SuppressWarnings("unchecked")
	public final synchronized void subscribe(String groupName) {
		
		// Duplicates are ignored, and the file is saved only when an entry is actually added.
		for(final Enumeration e = subscriptions.elements(); e.hasMoreElements();) {
			final String element = (String) e.nextElement();
			if(element.equals(groupName)) {
				return;
			}
		}
		subscriptions.addElement(groupName);
		save();
	}
	
	/**
	 * Unsubscribe.
	 * 
	 * @param groupName the group name
	 */
	@SuppressWarnings("unchecked")
	public final synchronized void unsubscribe(String groupName) {
		// Removes the first matching entry and rewrites the file only if something was removed.
		if(subscriptions.contains(groupName)) {
			subscriptions.removeElement(groupName);
			save();
		}
	}
	
	/**
	 * Load.
	 */
	private void load() {
		
		// does file exist
		File f = new File("subscribed.dat");
		// A missing file is created empty so that loading yields an empty list.
		if(!f.exists()) {
			try {
				f.createNewFile();
			} catch(IOException e) {
				e.printStackTrace();
			}
		}
		
		try {
			// opening file for input
			FileInputStream is = new FileInputStream("subscribed.dat");
			// reading contents of file, line by line
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			String line = "";
			// The list is cleared first so a reload replaces it. Each line, empty lines included,
			// becomes one subscription.
			subscriptions.clear();
			while((line = reader.readLine()) != null) {
				subscriptions.addElement(line);
			}
			reader.close();
		} catch(FileNotFoundException e) {
			e.printStackTrace();
		} catch(IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Save.
	 */
	@SuppressWarnings("unchecked")
	private void save() {
		// does file exist, then create
		File f = new File("subscribed.dat");
		if(!f.exists()) {
			try {
				f.createNewFile();
			} catch(IOException e) {
				e.printStackTrace();
			}
		} else {
			// delete and recreate
			try {
				f.delete();
				f.createNewFile();
			} catch(IOException e) {
				e.printStackTrace();
			}
		}
		
		try {
			// now write file
			FileOutputStream os = new FileOutputStream("subscribed.dat");
			PrintWriter writer = new PrintWriter(os);
			for(final Enumeration e = subscriptions.elements(); e.hasMoreElements();) {
				final String element = (String) e.nextElement();
				writer.println(element);
			}
			// PrintWriter does not throw on write errors, so only a failure to open the file is
			// reported.
			writer.close();
		} catch(FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Gets the subscriptions.
	 * 
	 * @return the subscriptions
	 */
	public final Vector getSubscriptions() {
		// Returns the live Vector, and changes made through it are not saved.
		return subscriptions;
	}
}
