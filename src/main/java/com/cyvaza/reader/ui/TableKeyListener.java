/*
 * Return calls the panel's downloadSelected(true). Control alone with character 1, the control
 * code of A, scrolls to every row in turn and then selects all of them.
 */
package com.cyvaza.reader.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.TableItem;

final class TableKeyListener implements KeyListener {
	private ArticleListPanel panel;

	TableKeyListener(ArticleListPanel p) {
		this.panel = p;
	}

	
	public final void keyPressed(KeyEvent event) {
		if (event.keyCode == SWT.CR) {
			panel.downloadSelected(true);
		} else if (event.stateMask == SWT.CONTROL && event.character == 1) {
			int icount = panel.table.getTable().getItemCount() - 0;
			for (int c = 0; c < icount; ++c) {
				TableItem i = panel.table.getTable().getItem(c);
				panel.table.getTable().showItem(i);
			}
			// The selection range comes from the panel's items list size, not from the table's
			// item count.
			panel.table.getTable().select(0, panel.items.size() - 1);
		}
	}

	
	public final void keyReleased(KeyEvent event) {}
}
