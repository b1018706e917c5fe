package com.cyvaza.reader.page;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * The Class PageCanvas.
 */
public class PageCanvas extends Canvas {
	
	/**
	 * The Constructor.
	 * 
	 * @param parent the parent
	 * @param style the style
	 */
	public PageCanvas(Composite parent, int style) {
		// The style argument is not passed on; the canvas is always created with SWT.NONE.
		super(parent,SWT.NONE);
	}
	
}
