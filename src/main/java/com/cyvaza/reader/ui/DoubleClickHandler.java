/*
 * On a double-click in the all-groups table, subscribes the selected group and checks its row if
 * the row was unchecked. It then opens or focuses that group's article tab through
 * MainWindow.openTab.
 */
package com.cyvaza.reader.ui;

import com.cyvaza.reader.cache.SubscriptionList;
import com.cyvaza.reader.model.TextSetting;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.swt.widgets.TableItem;

final class DoubleClickHandler implements IDoubleClickListener {
	private GroupsPanel ff;

	DoubleClickHandler(GroupsPanel ff) {
		this.ff = ff;
	}

	public final void doubleClick(DoubleClickEvent event) {
		int idx = ff.allGroupsViewer.getTable().getSelectionIndex();
		TableItem ti = ff.allGroupsViewer.getTable().getItem(idx);
		int sel = idx - ff.pendingRequests;
		if (sel < 0){
			ff.resetPendingRequests(0);
		}

		if (!ti.getChecked()){
			ti.setChecked(true);
			// store the selection
			SubscriptionList.getInstance().subscribe(ti.getText(0));
		}
		// groupItems is indexed like the table rows, as ItemCheckUpdater also relies on, so the
		// table index picks the matching TextSetting.
		TextSetting grp = (TextSetting)ff.groupItems.elementAt(idx);
		MainWindow ui = MainWindow.getInstance();

		ui.openTab(grp.getName());
	}
}
