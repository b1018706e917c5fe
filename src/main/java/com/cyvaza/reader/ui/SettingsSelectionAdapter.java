package com.cyvaza.reader.ui;

import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * On selection, builds a StateOneRunnable around this adapter and runs it through
 * BusyIndicator.showWhile on the main shell's display. The handler returns only after the runnable
 * completes.
 */
final class SettingsSelectionAdapter extends SelectionAdapter {

	final ArticleListPanel owner;

	SettingsSelectionAdapter(ArticleListPanel artList) {
		this.owner = artList;
	}

	public final void widgetSelected(SelectionEvent event) {
		StateOneRunnable runnable;
		runnable = new StateOneRunnable(this);
		BusyIndicator.showWhile(MainWindow.getInstance().getShell()
				.getDisplay(), runnable);
	}
}
