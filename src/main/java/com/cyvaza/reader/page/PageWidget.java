package com.cyvaza.reader.page;

import com.cyvaza.reader.FileEntry;
import com.cyvaza.reader.ui.MainTabs;
import com.cyvaza.reader.ui.MainWindow;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * The Class PageWidget.
 */
public final class PageWidget extends PageCanvas {
	
	/** The compact. */
	boolean compact = false;
	
	/** The item. */
	FileEntry item = null;
	
	/** The font. */
	Font font = null;
	
	/** The source image. */
	Image sourceImage = null;
	
	/** The scaled image. */
	Image scaledImage = null;
	
	/** The scaled gc. */
	GC scaledGc = null;
	
	/** The offset x. */
	int offsetX = 0;
	
	/** The offset y. */
	int offsetY = 0;
	
	/** The last height. */
	int lastHeight = 0;
	
	/** The last width. */
	int lastWidth = 0;

	/**
	 * The Constructor.
	 * 
	 * @param parent the parent
	 * @param compact the compact
	 */
	public PageWidget(Composite parent, boolean compact) {
		super(parent, SWT.NONE);
		this.compact = compact;
		
		Display display = MainWindow.getInstance().getShell().getDisplay();
		
		Color white = new Color(display, 255, 255, 255);
		setBackground(white);
		
		// create font
		if(!this.compact) {
			font = new Font(MainWindow.getInstance().getShell().getDisplay(), "Arial", 8, SWT.NORMAL);
		} else {
			font = new Font(MainWindow.getInstance().getShell().getDisplay(), "Arial", 6, SWT.NORMAL);
		}
		
		// The listeners read and write this widget's package-private fields directly.
		addPaintListener(new PagePaintListener(this));
		addKeyListener(new PageKeyListener(this));
		addMouseListener(new PageMouseListener(this));
	}
	
	/**
	 * Queue item.
	 */
	public final void queueItem() {
		// Queueing passes the item to MainTabs.showPrevious and unqueueing passes it to showNext.
		// Both do nothing while no item is set.
		if(item != null) {
			MainTabs.getInstance().showPrevious(item);
		}
	}
	
	/**
	 * Unqueue item.
	 */
	public final void unqueueItem() {
		if(item != null) {
			MainTabs.getInstance().showNext(item);
		}
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.swt.widgets.Widget#dispose()
	 */
	public final void dispose() {
		// Each image is freed only if it is present and not already disposed.
		if(sourceImage != null && !sourceImage.isDisposed()) {
			sourceImage.dispose();
		}
		if(scaledImage != null && !scaledImage.isDisposed()) {
			scaledImage.dispose();
		}
		font.dispose();
		super.dispose();
	}
	
	/**
	 * Sets the item.
	 * 
	 * @param item the new item
	 */
	public final void setItem(FileEntry item) {
		// this method can only be called after this widget
		// has been created
		if(item == null) {
			// A null item leaves the current item and its images unchanged.
			return;
		}
		this.item = item;
		// The previous full-size image is freed before a new one is loaded.
		if(sourceImage != null && !sourceImage.isDisposed()) {
			sourceImage.dispose();
			sourceImage = null;
		}
		try {
			String imgPath = item.name;
			// image
			if(item.type == 2) {
				// Only type 2 entries load an image. An unreadable file is printed and leaves
				// sourceImage null. The redraw makes the paint listener do the scaling.
				sourceImage = new Image(getDisplay(), imgPath);
				this.redraw();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
}
