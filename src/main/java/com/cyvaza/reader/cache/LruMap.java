package com.cyvaza.reader.cache;

import com.cyvaza.reader.db.DAOFactory;
import com.cyvaza.reader.model.RowState;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The Class LruMap.
 */
final class LruMap extends LinkedHashMap {
	
	/** The max size. */
	private int maxSize;

	/**
	 * The Constructor.
	 * 
	 * @param partCache the part cache
	 * @param size the size
	 * @param loadFactor the load factor
	 * @param accessOrder the access order
	 * @param maxSize the max size
	 */
	LruMap(PartCache partCache, int size, float loadFactor, boolean accessOrder,
			int maxSize) {
		// The map is always access-ordered whatever accessOrder says, so get() refreshes an entry
		// and the eldest entry is the least recently used.
		super(size, loadFactor, true);
		this.maxSize = maxSize;
	}
	
	/* (non-Javadoc)
	 * @see java.util.LinkedHashMap#removeEldestEntry(java.util.Map.Entry)
	 */
	@Override
	protected final boolean removeEldestEntry(Map.Entry entry) {

		// This runs after each insertion, so the map settles at maxSize - 1 entries; with 5000 it
		// keeps 4999.
		if(size() >= maxSize) {
			RowState s = (RowState)entry.getValue();
			// Rows not marked stored are written to the database before they are evicted. If a
			// stored row already exists, its parts seen and size are added to this row and its
			// part id is taken over. Rows already stored are updated, as flush does.
			if(!s.isStored()) {
				// DB call to add, so we don't lose
				RowState s2 = DAOFactory.getPartDAO().findPart(s.getNewsgroup(), s.getSubject());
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
				DAOFactory.getPartDAO().updatePart(s);
			}
			return true;
		} else {
			return false;
		}
	}
}
