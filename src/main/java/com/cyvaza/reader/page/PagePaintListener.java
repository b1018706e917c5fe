/*
 * Draws a page widget's image scaled to fit its client area and centred, with the file name in
 * blue at the top left. It reads and writes the widget's fields: a loaded source image is scaled
 * once into a new scaled image and then disposed, so later paints reuse the scaled copy. When no
 * source image is held and the area size has changed, the widget's item is reloaded first.
 */
package com.cyvaza.reader.page;

import com.cyvaza.reader.ui.MainWindow;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;

/**
 * Paints a page widget's scaled image and file name.
 */
final class PagePaintListener implements PaintListener {
	
	/** The page. */
	private PageWidget page;
	
	/**
	 * The Constructor.
	 * 
	 * @param page the page
	 */
	PagePaintListener(PageWidget page) {
		this.page = page;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.PaintListener#paintControl(org.eclipse.swt.events.PaintEvent)
	 */
	public final void paintControl(PaintEvent e) {
		
		// reload the image when the size has changed
		if(page.sourceImage == null && (page.lastWidth != page.getClientArea().width
				|| page.lastHeight != page.getClientArea().height)) {
			// setItem reloads the source image from the item's file, but only for type 2 items and
			// only when item is not null.
			page.setItem(page.item);
		}
		
		if(page.sourceImage != null) {
			if(page.scaledImage != null && !page.scaledImage.isDisposed()) {
				page.scaledImage.dispose();
				page.scaledImage = null;
			}
			
			page.lastWidth = page.getClientArea().width;
			page.lastHeight = page.getClientArea().height;
			
			double w = page.sourceImage.getBounds().width;
			double h = page.sourceImage.getBounds().height;
			double nw = page.lastWidth;
			double nh = page.lastHeight;
			double scale = 1;
			
			// Fit the longer side first, then shrink more if the other side still overflows; the
			// image is never enlarged. Example: 800x400 in a 200x200 area gives scale 0.25, so
			// 200x100.
			if(w > h) {
				if(w > nw) {
					scale = nw / w;
				}
				if(h * scale > nh) {
					scale *= nh / (h * scale);
				}
			} else {
				if(h > nh) {
					scale = nh / h;
				}
				if(w * scale > nw) {
					scale *= nw / (w * scale);
				}
			}
			
			w = page.sourceImage.getBounds().width * scale;
			h = page.sourceImage.getBounds().height * scale;
			
			// Centres the scaled image; for the example, offsetX is 0 and offsetY is (200 - 100) /
			// 2 = 50.
			page.offsetX = (page.getClientArea().width - (int)w) / 2;
			page.offsetY = (page.getClientArea().height - (int)h) / 2;
			
			page.scaledImage = new Image(page.getDisplay(), (int)w, (int)h);
			page.scaledGc = new GC(page.scaledImage);
			
			page.scaledGc.drawImage(
					page.sourceImage,
					0, 0, page.sourceImage.getBounds().width, page.sourceImage.getBounds().height,
					0, 0, (int)w, (int)h);

			// With the source gone, the reload check above fires only when the area size changes.
			page.sourceImage.dispose();
			page.sourceImage = null;
		}
		
		if(page.scaledImage != null) {
			e.gc.drawImage(page.scaledImage, page.offsetX, page.offsetY);
			e.gc.setFont(page.font);
			e.gc.setForeground(
				MainWindow.getInstance().getShell().getDisplay().getSystemColor(SWT.COLOR_BLUE));
			File f = new File(page.item.name);
			e.gc.drawText(f.getName(), 5, 5);
		}
	}
	
	
}
