package com.cyvaza.reader.page;

import com.cyvaza.reader.ui.MainTabs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

/**
 * Handles key presses on a page widget.
 */
final class PageKeyListener implements KeyListener {
	
	/** The page. */
	private PageWidget page;
	
	/**
	 * The Constructor.
	 * 
	 * @param page the page
	 */
	PageKeyListener(PageWidget page) {
		this.page = page;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.KeyListener#keyPressed(org.eclipse.swt.events.KeyEvent)
	 */
	public final void keyPressed(KeyEvent e) {
		
		// Enter or space shows a compact page's item in the slide show and queues the item
		// otherwise. Backspace unqueues only on non-compact pages. Escape always returns to the
		// images tab.
		if(e.keyCode == SWT.CR || e.keyCode == ' ') {
			
			// if compact, show it full screen
			if(page.compact) {
				if(page.item != null) {
					MainTabs.getInstance().showSlideShow(page.item);
				}
				return;
			}
			// add item
			page.queueItem();
		} else if(e.keyCode == SWT.BS) {
			// remove item
			if(!page.compact) {
				page.unqueueItem();
			}
		} else if(e.keyCode == SWT.ESC) {
			MainTabs.getInstance().showImagesTab();
		} 
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.KeyListener#keyReleased(org.eclipse.swt.events.KeyEvent)
	 */
	public final void keyReleased(KeyEvent e) {
		// nothing to do
	}
	
}
