/*
 * Mouse listener for the attachment panel. A double click calls downloadSelected with false, and
 * single presses and releases do nothing.
 */
package com.cyvaza.reader.ui;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

final class DoubleClickMouseListener implements MouseListener {
		
		private AttachmentPanel downloadView = null;
		
		DoubleClickMouseListener(AttachmentPanel downloadView) {
			this.downloadView = downloadView;
		}

		public final void mouseDoubleClick(MouseEvent e) {
			this.downloadView.downloadSelected(false);
		}

		public final void mouseDown(MouseEvent event) {}
		public final void mouseUp(MouseEvent event) {}
	}
