package com.cyvaza.reader.ui;

/**
 * Zeroes the view's progress before calling reset() on it.
 */
final class ToolBarResetTask implements java.lang.Runnable {
	private LimiterSelectionAdapter owner;

	ToolBarResetTask(LimiterSelectionAdapter instance) {
		owner = instance;
	}

	@Override
	public final void run() {
		owner.owner.startIndex = 0;
		owner.owner.reloadItems();
	}
}
