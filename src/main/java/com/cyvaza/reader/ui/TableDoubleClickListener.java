/*
 * Calls the panel's downloadSelected(false) on each double click; plain mouse down and up events
 * do nothing.
 */
package com.cyvaza.reader.ui;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

final class TableDoubleClickListener implements MouseListener {
	private ArticleListPanel panel;

	TableDoubleClickListener(ArticleListPanel p) {
		this.panel = p;
	}

	
	public final void mouseDoubleClick(MouseEvent e) {
		panel.downloadSelected(false);
	}

	
	public final void mouseDown(MouseEvent e) {
		
	}

	
	public final void mouseUp(MouseEvent e) {
		
		
	}
}
