/*
 * Restores the refresh button's normal image and, when lastIcon is 1, reloads the group list with
 * the panel's current query and filter.
 */
package com.cyvaza.reader.ui;

import com.cyvaza.reader.util.ImageCache;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.ToolItem;

final class RefreshIconTask implements Runnable {
	private GroupsPanel grpNav;
	private Integer lastIcon;
	
	RefreshIconTask(GroupsPanel grpNav, Integer lastIcon) {
		super();
		this.grpNav = grpNav;
		this.lastIcon = lastIcon;
	}

	public final void run() {
		ToolItem item = grpNav.refreshItem;
		item.setImage(ImageCache.getImage(ImageDescriptor.createFromFile(MainWindow.class, "/refreshme.gif")));
		if (lastIcon.intValue() == 1){
			// updating is set only around the synchronous loadGroups call.
			grpNav.updating = true;
			grpNav.loadGroups(true, grpNav.searchQuery, grpNav.filtered);
			grpNav.updating = false;
		}
	}
}
