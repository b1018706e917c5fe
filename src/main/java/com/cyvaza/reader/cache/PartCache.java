package com.cyvaza.reader.cache;

import com.cyvaza.reader.db.DAOFactory;
import com.cyvaza.reader.model.RowState;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * The Class PartCache.
 */
public final class PartCache {

	/** The map. */
	private LinkedHashMap map = new LinkedHashMap();
	
	/** The caches. */
	private static Hashtable caches = new Hashtable();

	/** The capacity. */
	private static int capacity = 5000;
	
    /**
     * Gets the cache for the owner.
     * 
     * @param owner the owner
     * 
     * @return the cache of the owner
     */
    @SuppressWarnings("unchecked")
	public static PartCache forOwner(Object owner) {
    	// The owner's cache is created on first request, and later calls return the same instance.
    	// Owners are matched by equals and hashCode and are never removed. Hashtable throws on a
    	// null owner.
    	PartCache cache = null;
    	if(caches.containsKey(owner)) {
    		cache = (PartCache)caches.get(owner);
    	}
    	if(cache == null) {
    		cache = new PartCache(capacity);
    		caches.put(owner, cache);
    	}
    	return cache;
    }

	/**
	 * The Constructor.
	 * 
	 * @param capacity the capacity
	 */
	private PartCache(int capacity) {
		// The initial table size is half the capacity, 2500 for 5000. Entries beyond capacity are
		// evicted by LruMap, which stores them in the database first.
		map = new LruMap(this, capacity / 2, 0.75f, true, capacity);
	}

	/**
	 * Gets the.
	 * 
	 * @param key the key
	 * 
	 * @return the object
	 */
	public final Object get(Object key) {
		// This counts as an access, so the entry becomes the most recently used.
		return map.get(key);
	}

	/**
	 * Put.
	 * 
	 * @param key the key
	 * @param part the part
	 */
	public final void put(Object key, Object part) {
		map.put(key, part);
	}
	
	/**
	 * Contains.
	 * 
	 * @param key the key
	 * 
	 * @return true, if successful
	 */
	public final boolean contains(Object key) {
		// Does not change access order.
		return map.containsKey(key);
	}
	
	/**
	 * Removes the.
	 * 
	 * @param key the key
	 */
	public final void remove(Object key) {
		// A removed entry is dropped without being written to the database.
		map.remove(key);
	}

	/**
	 * Flush.
	 */
	@SuppressWarnings("static-access")
	public final void flush() {
		// go through our cache, saving all to db
		Collection col = map.values();
		Iterator it = col.iterator();
		while(it.hasNext()) {
			// Values must be RowState, or this cast throws ClassCastException.
			RowState s = (RowState)it.next();
			// Unstored rows are merged into a matching stored row or inserted, then marked
			// stored. Entries stay in the cache after flushing.
			if(!s.isStored()) {
				// see if db has it
				final RowState s2 = DAOFactory.getPartDAO().findPart(s.getNewsgroup(), s.getSubject());
				if(s2 != null) {
					// we don't want to eliminate the other instances
					s.setPartsSeen(s.getPartsSeen() + s2.getPartsSeen());
					s.setSize(s.getSize() + s2.getSize());
					s.setPartId(s2.getPartId());
					DAOFactory.getPartDAO().updatePart(s);
					s.setStored(true);
				} else {
					DAOFactory.getPartDAO().insertPart(s);
					s.setStored(true);
				}
			} else {
				// Rows already stored are updated with their current state, so repeated flushes
				// keep the database current.
				DAOFactory.getPartDAO().updatePart(s);
			}
		}
	}
}
