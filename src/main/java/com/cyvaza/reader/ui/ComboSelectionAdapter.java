/*
 * Selection adapter for a combo in the shutdown dialog. Index 1 turns the shutdown manager's
 * running flag on, and any other index, including -1 for no selection, turns it off. The dialog
 * then closes.
 */
package com.cyvaza.reader.ui;

import com.cyvaza.reader.postprocess.ShutdownManager;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;

final class ComboSelectionAdapter extends SelectionAdapter {
		
		private ShutdownDialog panel = null;
		private Combo combo = null;
		
		ComboSelectionAdapter(ShutdownDialog panel, Combo combo) {
			this.panel = panel;
			this.combo = combo;
		}

		public final void widgetSelected(SelectionEvent e) {
			if (this.combo.getSelectionIndex() == 1) {
				ShutdownManager.getInstance().setRunning(true);
			} else {
				ShutdownManager.getInstance().setRunning(false);
			}
			this.panel.close();
		}
	}
