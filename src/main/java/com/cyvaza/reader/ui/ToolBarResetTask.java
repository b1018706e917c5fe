package com.cyvaza.reader.ui;

/**
 * Sorts the owner's articles by subject and reloads them.
 */
final class ToolBarResetTask implements java.lang.Runnable {
	private LimiterSelectionAdapter owner;

	ToolBarResetTask(LimiterSelectionAdapter instance) {
		owner = instance;
	}

	@Override
	public final void run() {
		owner.owner.sortColumn = 0;
		owner.owner.reloadItems();
	}
}
