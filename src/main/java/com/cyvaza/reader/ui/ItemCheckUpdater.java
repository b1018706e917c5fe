package com.cyvaza.reader.ui;

import com.cyvaza.reader.model.TextSetting;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class ItemCheckUpdater implements Listener {
	private GroupsPanel ff;

	ItemCheckUpdater(GroupsPanel ff) {
		super();
		this.ff = ff;
	}

	/**
	 * The row index also indexes groupItems, so both lists must stay in the same order. The row is
	 * checked only if its key is among favoriteGroups. The second column shows the version.
	 */
	public final void handleEvent(Event event) {
		// Rows being removed while the list is cleared ask for their data too, past the list's end.
		if (event.index < 0 || event.index >= ff.groupItems.size()) return;
		TableItem ti = (TableItem)event.item;
		TextSetting grp = (TextSetting)ff.groupItems.elementAt(event.index);
		ti.setChecked(false);
		for (int i=0;i<ff.favoriteGroups.size();i++){
			String s = (String)ff.favoriteGroups.elementAt(i);
			if (s.equals(grp.getName())){
				ti.setChecked(true);
				break;
			}
		}
		ti.setText(new String[] {grp.getName(), grp.getArticleCount()+""});
	}
}
