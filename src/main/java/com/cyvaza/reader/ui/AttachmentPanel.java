/*
 * Shows the documents of one FileItem in a virtual four-column table and queues selected ones as
 * FileDownloader jobs. createControl stores the group, builds the table with its mouse, key and
 * SetData listeners and a Download popup menu, then runs a ReloadTask under a busy cursor.
 * refreshTable resets the virtual rows to the current size of group.documents, and
 * downloadSelected matches each selected row back to a document by its subject text.
 */
package com.cyvaza.reader.ui;

import com.cyvaza.reader.nzb.FileItem;
import com.cyvaza.reader.nzb.NzbDocument;
import com.cyvaza.reader.download.FileDownloader;
import com.cyvaza.reader.util.ImageCache;
import com.cyvaza.reader.util.Messages;

import java.util.Vector;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public final class AttachmentPanel {
	
	/**
	 * Rows are filled by TableItemFillListener when SWT fires SetData for them.
	 */
	TableViewer table = null;
	/**
	 * Its documents vector supplies both the row count and the download targets.
	 */
	FileItem group = null;
	
	public final Composite createControl(Composite parent,FileItem group) {
		// Stored first so it is set before any listener or the ReloadTask can run.
		this.group = group;
	    Composite composite = new Composite(parent,SWT.NONE);
        GridLayout gridLayout1 = new GridLayout();
        gridLayout1.numColumns = 1;
        composite.setLayout(gridLayout1);
        OwnerCloseListener closeListener = new OwnerCloseListener(this);
        GridData gridData3 = new GridData();
        gridData3 = null;
        GridData gridData = new GridData();
        gridData.horizontalAlignment = GridData.FILL;
        gridData.verticalAlignment = GridData.FILL;
        gridData.horizontalSpan = 0;
        gridData.grabExcessHorizontalSpace = true;
        gridData.grabExcessVerticalSpace = true;
		table = new TableViewer(composite,SWT.VIRTUAL | SWT.FULL_SELECTION | SWT.MULTI | SWT.BORDER);

		table.getTable().addMouseListener(new DoubleClickMouseListener(this));
		table.getTable().addKeyListener(new KeyShortcutListener(this));
		table.getTable().addListener(SWT.SetData, new TableItemFillListener(this));
		// Weights 1:30:5:10 out of 46 give Subject about 65 percent of the width.
		TableLayout layout = new TableLayout();
		layout.addColumnData(new ColumnWeightData(1, true));
		layout.addColumnData(new ColumnWeightData(30, true));
		layout.addColumnData(new ColumnWeightData(5, true));
		layout.addColumnData(new ColumnWeightData(10, true));
		table.getTable().setLayout(layout);
		table.getTable().setLinesVisible(false);
		table.getTable().setHeaderVisible(true);
		table.getTable().setLayoutData(gridData);
		TableColumn column0;
		column0 = new TableColumn(table.getTable(), SWT.LEFT);
		column0.setText("");
		TableColumn column1;
		column1 = new TableColumn(table.getTable(), SWT.LEFT);
		column1.setText(Messages.getInstance().translate("Subject"));
		
		TableColumn column2;
		column2 = new TableColumn(table.getTable(), SWT.LEFT);
		column2.setText(Messages.getInstance().translate("Size"));

		TableColumn column3;
		column3 = new TableColumn(table.getTable(), SWT.LEFT);
		column3.setText(Messages.getInstance().translate("Date"));

      Menu popupMenu = new Menu(parent.getShell(), SWT.POP_UP);
      MenuItem menuItem11 = new MenuItem(popupMenu, SWT.PUSH);
      menuItem11.addListener(SWT.Selection, closeListener);
      menuItem11.setText(Messages.getInstance().translate("Download"));
      table.getTable().setMenu(popupMenu);
      try {
			ReloadTask r = new ReloadTask(this);
			// showWhile runs the ReloadTask on this thread under a busy cursor; an exception is
			// printed and the composite is still returned.
			BusyIndicator.showWhile(MainWindow.getInstance().getShell().getDisplay(), r);
      } catch (Exception e) {
			e.printStackTrace();
      }
	return composite;
	}

	// Queues the selected rows for download and optionally moves the selection to the next row.
	final void downloadSelected(boolean selectNext) {
		int[] selectionIndices = this.table.getTable().getSelectionIndices();
		// Stays 0 when nothing is selected, so selectNext then moves the selection to row 1 if the
		// table has at least two rows.
		int lastIndex = 0;
		for (int i = 0; i < selectionIndices.length; i++) {
			FileDownloader job = new FileDownloader();
			TableItem item = this.table.getTable().getItem(selectionIndices[i]);
			// The first document whose subject equals the Subject column text wins; with no match
			// the job goes to addDownload with no document set.
			for (NzbDocument part : (Vector<NzbDocument>) this.group.documents) {
				if (part.subject.equals(item.getText(1))) {
					job.setDocument(part);
					break;
				}
			}
			job.setName(Messages.getInstance().translate("Download") + " " + item.getText(1));
			job.setActive(false);
			job.tableItem = item;
			// The checked icon is set only when addDownload accepts the job.
			if (DownloadPanel.getInstance().addDownload(job)) {
				item.setImage(0, ImageCache.getImage(ImageDescriptor.createFromFile(
						MainWindow.class, "/checked.gif")));
			}
			// Ends as the last entry of the selection index array.
			lastIndex = selectionIndices[i];
		}
		if (selectNext && lastIndex + 1 < this.table.getTable().getItemCount()) {
			this.table.getTable().setSelection(lastIndex + 1);
		}
	}

	/**
	 * clearAll marks every virtual row for refilling and the count becomes group.documents.size();
	 * skipped once the widget is disposed.
	 */
	final void refreshTable() {
		if (!this.table.getTable().isDisposed()) {
			this.table.getTable().clearAll();
			this.table.getTable().setItemCount(this.group.documents.size());
		}
	}
	
}
