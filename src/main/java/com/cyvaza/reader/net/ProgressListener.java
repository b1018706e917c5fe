/*
 * Callback that receives a running count from a long operation.
 */
package com.cyvaza.reader.net;

public interface ProgressListener {
	/**
	 * fetchGroups passes the cumulative number of groups stored, in steps of 500.
	 */
	public abstract void onProgress(int progress);
}
