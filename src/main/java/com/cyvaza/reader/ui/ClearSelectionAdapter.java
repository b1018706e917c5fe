/*
 * On selection, builds a StateTwoRunnable around this adapter and runs it through
 * BusyIndicator.showWhile on the main shell's display. The busy cursor shows while it runs, and
 * the handler returns only after the runnable finishes.
 */
package com.cyvaza.reader.ui;

import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ClearSelectionAdapter extends SelectionAdapter {

	final ArticleListPanel owner;

	ClearSelectionAdapter(ArticleListPanel artList) {
		this.owner = artList;
	}

	public final void widgetSelected(SelectionEvent event) {
		StateTwoRunnable runnable;
		runnable = new StateTwoRunnable(this);
		BusyIndicator.showWhile(MainWindow.getInstance().getShell()
				.getDisplay(), runnable);
	}
}
