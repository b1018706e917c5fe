package com.cyvaza.reader.model;

import java.sql.Timestamp;

/**
 * Status record with int flags. mode starts at 1, and done and limit start at 0.
 */
public final class ItemStatus {
	private int id;
	private String label;
	private int count;
	private Timestamp lastSeen;
	private int mode = 1;
	private int done = 0;
	private int limit = 0;

	/**
	 * Returns the code given to markDone, 0 until it has been called.
	 */
	public final int isDone() {
		return done;
	}

	public final void markDone(int done) {
		this.done = done;
	}

	public final int getMode() {
		return mode;
	}

	public final void setMode(int mode) {
		this.mode = mode;
	}

	public final Timestamp getLastSeen() {
		return lastSeen;
	}

	public final void setLastSeen(Timestamp lastSeen) {
		this.lastSeen = lastSeen;
	}

	public final int getCount() {
		return count;
	}

	public final void setCount(int count) {
		this.count = count;
	}

	public final int getId() {
		return id;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final String getLabel() {
		return label;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final int getLimit() {
		return limit;
	}

	public final void setLimit(int limit) {
		this.limit = limit;
	}
}
