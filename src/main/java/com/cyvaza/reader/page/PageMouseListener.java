package com.cyvaza.reader.page;

import com.cyvaza.reader.ui.MainTabs;
import com.cyvaza.reader.ui.PreferencesManager;

import java.io.IOException;
import java.util.StringTokenizer;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

/**
 * Handles mouse clicks on a page widget.
 */
final class PageMouseListener implements MouseListener {
	
	/** The page. */
	private PageWidget page;
	
	/**
	 * The Constructor.
	 * 
	 * @param page the page
	 */
	PageMouseListener(PageWidget page) {
		this.page = page;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.MouseListener#mouseDoubleClick(org.eclipse.swt.events.MouseEvent)
	 */
	public final void mouseDoubleClick(MouseEvent e) {
		// handle double click
		if(!page.compact) {
			// Only compact pages that hold an item respond to double clicks.
			return;
		}
		if(page.item == null) {
			return;
		}

		// image
		if(page.item.type == 2) {
			
			// show it full screen
			if(page.item != null) {
				MainTabs.getInstance().showSlideShow(page.item);
			}
			return;
		}
		// open file locally, use appropriate handler
		String cmd = null;
		
		// The subtype picks the preference key, and any subtype not listed here falls back to
		// exec.other.
		if(page.item.subtype == 6) {
			cmd = PreferencesManager.getInstance().store.getString("exec.audio");
		} else if(page.item.subtype == 5) {
			cmd = PreferencesManager.getInstance().store.getString("exec.video");
		} else if(page.item.subtype == 0) {
			cmd = PreferencesManager.getInstance().store.getString("exec.pdf");
		} else if(page.item.subtype == 2) {
			cmd = PreferencesManager.getInstance().store.getString("exec.zip");
		} else if(page.item.subtype == 3) {
			cmd = PreferencesManager.getInstance().store.getString("exec.txt");
		} else if(page.item.subtype == 1) {
			cmd = PreferencesManager.getInstance().store.getString("exec.par");
		} else {
			cmd = PreferencesManager.getInstance().store.getString("exec.other");
		}
		// The command is split on whitespace, so a program path containing spaces becomes several
		// arguments.
		StringTokenizer st = new StringTokenizer(cmd);
		// One extra slot holds the file name as the last argument, so "viewer -f" gives three
		// elements. An empty command leaves only the file name, which is then run as the program.
		String[] cmdarray = new String[st.countTokens() + 1];
		for(int i=0; st.hasMoreTokens(); ++i) {
			cmdarray[i] = st.nextToken();
		}
		cmdarray[cmdarray.length - 1] = page.item.name;
		try {
			// Launch failures are printed and otherwise ignored.
			Runtime.getRuntime().exec(cmdarray);
		} catch(IOException e1) {
			e1.printStackTrace();
		}
		
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.MouseListener#mouseDown(org.eclipse.swt.events.MouseEvent)
	 */
	public final void mouseDown(MouseEvent e) {
		// On non-compact pages, button 3 unqueues and any other button queues. Compact pages
		// ignore single clicks.
		if(e.button == 3) {
			// right click removes the item
			if(!page.compact) {
				page.unqueueItem();
				return;
			}
		} else {
			// isn't compact, then we can queue items
			if(!page.compact) {
				page.queueItem();
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.MouseListener#mouseUp(org.eclipse.swt.events.MouseEvent)
	 */
	public final void mouseUp(MouseEvent e) {
		// nothing to do
	}
	
}
