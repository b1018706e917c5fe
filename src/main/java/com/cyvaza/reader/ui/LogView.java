/*
 * Keeps a single log panel. getInstance creates it lazily. createContents builds the toolbar and
 * the one-column table on the first call and returns the same container on later calls. appendLine
 * queues each non-null line onto the display thread as an AddTableItemTask, which adds a table row
 * and increments the main window's failed counter. Because that task reads tableViewer,
 * createContents must have run before the first queued line executes.
 */
package com.cyvaza.reader.ui;

import com.cyvaza.reader.util.ImageCache;
import com.cyvaza.reader.util.Messages;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public final class LogView  {
	private Composite container = null;
	/**
	 * Package-visible so AddTableItemTask can add rows to its table.
	 */
	TableViewer tableViewer = null;
	private ToolItem cleanItem = null;
	private Image icon;

	private static LogView instance = null;

	/**
	 * Lazy creation without locking; the first call builds the instance and every later call
	 * returns it.
	 */
	public static LogView getInstance() {
		if (instance == null) {
			instance = new LogView();
		}
		return instance;
	}

	private LogView() {		 
		// The icon path is resolved relative to the MainWindow class, and the image comes through
		// ImageCache.
		ImageDescriptor id = ImageDescriptor.createFromFile(MainWindow.class,
				"/ei0054-24.gif");
		icon = ImageCache.getImage(id);

	}

	public final Composite createContents(Composite parent) {
		// A second call ignores the new parent and returns the container built the first time.
		if (container != null) {
			return container;
		}
		container = new Composite(parent, SWT.NONE);
		GridLayout logLayout = new GridLayout();
		logLayout.numColumns = 1;
		container.setLayout(logLayout);
		ClearTableListener2 clearTableListener = new ClearTableListener2(this);
		ToolBar bar = new ToolBar(container, SWT.FLAT);
		cleanItem = new ToolItem(bar, SWT.PUSH);
		cleanItem.setText(Messages.getInstance().translate("Clean"));
		cleanItem.addListener(SWT.Selection, clearTableListener);
		cleanItem.setImage(icon);
		GridData gridData_2 = new GridData();
		gridData_2.horizontalSpan = 3;
		GridData gridData_4 = new GridData();
		gridData_4.horizontalAlignment = SWT.FILL;
		gridData_4.horizontalSpan = 0;
		gridData_4.grabExcessHorizontalSpace = true;
		// Makes the table fill the remaining space horizontally and vertically.
		GridData gridData_3 = new GridData();
		gridData_3.horizontalAlignment = GridData.FILL;
		gridData_3.verticalAlignment = SWT.FILL;
		gridData_3.horizontalSpan = 0;
		gridData_3.grabExcessHorizontalSpace = true;
		gridData_3.grabExcessVerticalSpace = true;
		tableViewer = new TableViewer(container, SWT.MULTI | SWT.BORDER
				| SWT.FULL_SELECTION | SWT.VIRTUAL);
		tableViewer.getTable().setLinesVisible(true);
		tableViewer.getTable().setHeaderVisible(false);
		tableViewer.getTable().setLayoutData(gridData_3);
		tableViewer.getTable().addListener(SWT.Resize,
				new TableLayoutListener2(this));
		TableColumn column = new TableColumn(tableViewer.getTable(), SWT.LEFT);
		// The header is hidden, so this column title is not displayed.
		column.setText("failed");

return container;
	}
	
	/**
	 * Append a line to the log table
	 * 
	 * @param t
	 */
	public final synchronized void appendLine(String t) {
		// Null lines are dropped before any task is queued.
		if (t == null) {
			return;
		}
		try {
			// asyncExec returns immediately; rows are added later on the UI thread, in the order
			// the lines were queued.
			MainWindow.getInstance().getShell().getDisplay().asyncExec(new AddTableItemTask(this,t));
		} catch (Exception pe) {
			pe.printStackTrace();
		}
	}

	
}
