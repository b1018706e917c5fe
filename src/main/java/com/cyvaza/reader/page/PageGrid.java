package com.cyvaza.reader.page;

import com.cyvaza.reader.FileEntry;
import com.cyvaza.reader.ui.MainWindow;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * The Class PageGrid.
 */
public final class PageGrid extends Composite {
	
	/** The columns. */
	private int columns = 3;
	
	/** The rows. */
	private int rows = 3;
	
	/** The pages. */
	private PageWidget pages[] = null;
	
	/** The next index. */
	private int nextIndex = 0;

	/**
	 * The Constructor.
	 * 
	 * @param parent the parent
	 * @param columns the columns
	 * @param rows the rows
	 */
	public PageGrid(Composite parent, int columns, int rows) {
		super(parent, SWT.NONE);
		
		setLayout(new FillLayout());
		
		Display display = MainWindow.getInstance().getShell().getDisplay();
		Color white = new Color(display, 255, 255, 255);
		setBackground(white);
		
		// the grid size is fixed, the parameters are ignored
		this.columns = 4;
		this.rows = 3;
		
		// One widget per cell, 4 x 3 = 12 cells, and addItem wraps its index at that same count.
		pages = new PageWidget[this.columns * this.rows];
		
		Composite c = new Composite(this, SWT.NONE);
		GridLayout l = new GridLayout();
		l.numColumns = this.columns;
		l.makeColumnsEqualWidth = false;
		c.setLayout(l);
		
		for(int i=0; i<this.columns * this.rows; ++i) {
			
			// cell container
			Composite cell = new Composite(c, 8);
			cell.setLayout(new FillLayout());
			GridData cellData = new GridData(GridData.FILL_BOTH);
			cell.setLayoutData(cellData);
			
			// add the actual component
			PageWidget page = new PageWidget(cell, true);
			page.setLayout(new FillLayout());
			pages[i] = page;
		}
	}
	
	/**
	 * Adds the item.
	 * 
	 * @param item the item
	 */
	public final synchronized void addItem(FileEntry item) {
		// Cells are filled round robin, so the 13th item replaces the first cell's item. The index
		// is guarded only against other addItem callers.
		pages[nextIndex].setItem(item);
		nextIndex++;
		if(nextIndex >= this.columns * this.rows) {
			nextIndex = 0;
		}
	}
}
