/*
 * On selection, wraps this adapter in a ToolBarResetTask and runs it with BusyIndicator.showWhile
 * on the main shell's display. The busy cursor shows until the task returns.
 */
package com.cyvaza.reader.ui;

import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class LimiterSelectionAdapter extends SelectionAdapter {

	final ArticleListPanel owner;

	LimiterSelectionAdapter(ArticleListPanel artList) {
		this.owner = artList;
	}

	public final void widgetSelected(SelectionEvent selectionevent) {
		ToolBarResetTask task = new ToolBarResetTask(this);
		BusyIndicator.showWhile(MainWindow.getInstance().getShell()
				.getDisplay(), task);
	}
}
