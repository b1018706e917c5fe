/*
 * Builds and drives the article list tab for one newsgroup: a toolbar, a search row and a virtual
 * SWT table whose rows come from the part DAO. The group name must be set through setGroupName
 * before createControl, because the search label, the header-job checks and every DAO call read
 * it. reloadItems fills items from the DAO and sets the table's item count, after which SWT asks
 * the TableDataListener attached in createControl for each row as it is needed. downloadSelected
 * turns selected rows into ArticleJob downloads, and clearAndReload deletes the group's stored
 * parts and headers and rebuilds the list. disposeTable tears everything down when
 * TabCloseListener closes the tab, after which reloadItems does nothing.
 */
package com.cyvaza.reader.ui;

import com.cyvaza.reader.ServerSettings;
import com.cyvaza.reader.db.DAOFactory;
import com.cyvaza.reader.download.ArticleJob;
import com.cyvaza.reader.download.DownloadTask;
import com.cyvaza.reader.download.HeaderDownloader;
import com.cyvaza.reader.download.TaskQueue;
import com.cyvaza.reader.model.RowState;
import com.cyvaza.reader.ui2.ServerWizard;
import com.cyvaza.reader.util.ImageCache;
import com.cyvaza.reader.util.Messages;

import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public final class ArticleListPanel {
	/**
	 * Created in createControl and set to null by disposeTable.
	 */
	public TableViewer table = null;
	/**
	 * Newsgroup this panel lists; empty until setGroupName is called.
	 */
	String groupName = "";
	/**
	 * RowState rows backing the virtual table; its size becomes the table's item count in
	 * reloadItems, and it is null after disposeTable.
	 */
	Vector items = new Vector();
	/**
	 * Rows accepted by downloadSelected, keyed by part id; queueing the same part again replaces
	 * its entry.
	 */
	Hashtable itemsByKey = new Hashtable();
	/**
	 * Passed unchanged to listParts as the sort choice; starts at -1.
	 */
	int sortColumn = -1;
	String searchText = null;
	Text searchField;
	private Button searchButton;
	/**
	 * Chooses the query in reloadItems: false lists all parts sorted by sortColumn, true filters
	 * by searchText.
	 */
	boolean searching = false;
	private ToolBar toolBar = null;
	/**
	 * Kept in a field so the IconBlinkRunnable tasks can swap its image.
	 */
	ToolItem refreshItem = null;
	private ToolItem cleanItem = null;
	boolean initialLoad = true;
	boolean loading = false;
	/**
	 * Runs the IconBlinkRunnable started at the end of createControl.
	 */
	private Thread loaderThread = null;
	int blinkPhase = 0;
	boolean active = true;

	/**
	 * Releases the panel's data and widget; afterwards items, itemsByKey, searchText and table are
	 * null, and reloadItems returns at once because items is null.
	 */
	public final void disposeTable() {
		this.items.clear();
		this.active = false;
		this.items.removeAllElements();
		this.items = null;
		this.itemsByKey.clear();
		this.itemsByKey = null;
		this.searchText = null;
		this.table.getTable().removeAll();
		this.table.getTable().clearAll();
		this.table.getTable().dispose();
		this.table = null;
	}

	/**
	 * Builds the tab's widgets under parent and returns their composite; groupName is read here
	 * for the search label and by retrieveArticles, so it must already be set.
	 */
	public final Composite createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.numColumns = 1;
		composite.setLayout(gridLayout1);
		// Each listener is given this panel so it can call back into it when its widget fires.
		DeactivateListener closeListener = new DeactivateListener(this);
		InvokeListener invokeListener = new InvokeListener(this);
		ConditionalRefreshListener headerListener = new ConditionalRefreshListener(
				this);
		BusyRunListener busyListener = new BusyRunListener(this);
		CacheRefreshListener cacheListener = new CacheRefreshListener(this);
		// Four push buttons in order: last headers, all headers, refresh and clean.
		this.toolBar = new ToolBar(composite, SWT.FLAT);
		ToolItem toolItem0;
		toolItem0 = new ToolItem(this.toolBar, SWT.PUSH);
		toolItem0.setText(Messages.getInstance().translate("Retrieve_last_headers"));
		toolItem0.setImage(ImageCache.getImage(ImageDescriptor.createFromFile(
				MainWindow.class, "/nd0042-24.gif")));
		toolItem0.addListener(SWT.Selection, invokeListener);
		ToolItem toolItem01;
		toolItem01 = new ToolItem(this.toolBar, SWT.PUSH);
		toolItem01.setText(Messages.getInstance().translate("Retrieve_all_headers"));
		toolItem01.setImage(ImageCache.getImage(ImageDescriptor.createFromFile(
				MainWindow.class, "/nd0060-24.gif")));
		toolItem01.addListener(SWT.Selection, headerListener);

		this.refreshItem = new ToolItem(this.toolBar, SWT.PUSH);
		this.refreshItem.setText(Messages.getInstance().translate("Refresh"));
		this.refreshItem.setImage(ImageCache.getImage(ImageDescriptor.createFromFile(
				MainWindow.class, "/ni0108-24.gif")));
		this.refreshItem.addListener(SWT.Selection, busyListener);
		this.cleanItem = new ToolItem(this.toolBar, SWT.PUSH);
		this.cleanItem.setText(Messages.getInstance().translate("Clean_all_Headers"));
		this.cleanItem.setImage(ImageCache.getImage(ImageDescriptor.createFromFile(
				MainWindow.class, "/ei0054-24.gif")));
		this.cleanItem.addListener(SWT.Selection, cacheListener);
		GridData gridData3 = new GridData();
		gridData3 = null;
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.FILL;
		gridData.horizontalSpan = 0;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		// Search row with three columns: the group name as a label, the text field and the Search
		// button.
		Composite searchComposite = new Composite(composite, SWT.NONE);
		GridLayout searchLayout = new GridLayout();
		searchLayout.numColumns = 3;
		searchLayout.horizontalSpacing = 8;
		searchComposite.setLayout(searchLayout);
		GridData searchGridData = new GridData();
		searchGridData.horizontalSpan = 0;
		searchGridData.horizontalAlignment = GridData.FILL;
		searchGridData.verticalAlignment = GridData.FILL;
		searchComposite.setLayoutData(searchGridData);
		Label searchLabel = new Label(searchComposite, SWT.NONE);
		searchLabel.setText(this.groupName);

		this.searchField = new Text(searchComposite, SWT.BORDER);
		GridData searchFieldData = new GridData();
		searchFieldData.widthHint = 250;
		this.searchField.setLayoutData(searchFieldData);
		this.searchField.setText("");
		// Search terms are capped at 100 characters.
		this.searchField.setTextLimit(100);
		this.searchField.addKeyListener(new SearchKeyListener(this));
		this.searchButton = new Button(searchComposite, SWT.NONE);
		this.searchButton.setText(Messages.getInstance().translate("Search"));
		this.searchButton.addSelectionListener(new SearchButtonListener(this));
		GridData articleGridData = new GridData();
		articleGridData.horizontalAlignment = GridData.FILL;
		articleGridData.verticalAlignment = GridData.FILL;
		articleGridData.horizontalSpan = 0;
		articleGridData.grabExcessHorizontalSpace = true;
		articleGridData.grabExcessVerticalSpace = true;
		// With SWT.VIRTUAL, rows start empty and are filled only when SWT fires SetData for them;
		// MULTI lets downloadSelected handle several rows at once.
		this.table = new TableViewer(composite, SWT.VIRTUAL | SWT.FULL_SELECTION
				| SWT.MULTI | SWT.BORDER);
		this.table.getTable().addMouseListener(new TableDoubleClickListener(
				this));
		this.table.getTable().addKeyListener(new TableKeyListener(this));
		this.table.getTable().setLinesVisible(true);
		this.table.getTable().setHeaderVisible(true);
		this.table.getTable().addListener(SWT.SetData, new TableDataListener(this));
		// Weights 1:30:5:10:5 out of 51 give Subject most of the width: on a 510-pixel table it
		// gets about 300 pixels.
		TableLayout headerLayout = new TableLayout();
		headerLayout.addColumnData(new ColumnWeightData(1, true));
		headerLayout.addColumnData(new ColumnWeightData(30, true));
		headerLayout.addColumnData(new ColumnWeightData(5, true));
		headerLayout.addColumnData(new ColumnWeightData(10, true));
		headerLayout.addColumnData(new ColumnWeightData(5, true));
		this.table.getTable().setLayout(headerLayout);
		this.table.getTable().setLinesVisible(false);
		this.table.getTable().setHeaderVisible(true);
		this.table.getTable().setLayoutData(articleGridData);
		TableColumn statusColumn;
		statusColumn = new TableColumn(this.table.getTable(), SWT.LEFT);
		statusColumn.setText("");

		TableColumn subjectColumn;
		subjectColumn = new TableColumn(this.table.getTable(), SWT.LEFT);
		subjectColumn.setText(Messages.getInstance().translate("Subject"));
		// Clicks on the Subject, Size and Date headers each go to their own adapter; the status
		// and Parts headers have none.
		subjectColumn.addSelectionListener(new LimiterSelectionAdapter(this));

		TableColumn sizeColumn;
		sizeColumn = new TableColumn(this.table.getTable(), SWT.LEFT);
		sizeColumn.setText(Messages.getInstance().translate("Size"));
		sizeColumn.addSelectionListener(new ClearSelectionAdapter(this));

		TableColumn dateColumn;
		dateColumn = new TableColumn(this.table.getTable(), SWT.LEFT);
		dateColumn.addSelectionListener(new SettingsSelectionAdapter(this));
		dateColumn.setText(Messages.getInstance().translate("Date"));

		TableColumn numColumn;
		numColumn = new TableColumn(this.table.getTable(), SWT.LEFT);
		numColumn.setText(Messages.getInstance().translate("Parts"));

		// Right-click menu with a single Download entry, handled by DeactivateListener.
		Menu popupMenu = new Menu(parent.getShell(), SWT.POP_UP);
		MenuItem menuItem11 = new MenuItem(popupMenu, SWT.PUSH);
		menuItem11.addListener(SWT.Selection, closeListener);
		menuItem11.setText(Messages.getInstance().translate("Download"));
		this.table.getTable().setMenu(popupMenu);
		try {
			// With no server configuration yet, the server wizard is opened before the busy task
			// runs.
			if (ServerSettings.getInstance().getConfig() == null) {
				ServerWizard setup = new ServerWizard();
				WizardDialog dialog = new WizardDialog(MainWindow.getInstance().getShell(), setup);
				setup.dialog = dialog;
				dialog.open();
			}
			SaveAndCloseRunnable s = new SaveAndCloseRunnable(this);
			// BusyIndicator.showWhile runs the task on this thread under a busy cursor; an
			// exception from the wizard or the task is printed and building continues.
			BusyIndicator.showWhile(MainWindow.getInstance().getShell().getDisplay(), s);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Runs the header-job check after the table exists, then starts the IconBlinkRunnable on
		// its own thread.
		retrieveArticles();
		this.loaderThread = new Thread(new IconBlinkRunnable(this));
		this.loaderThread.start();
		return composite;
	}

	/**
	 * Returns false, after showing an Operation_not_allowed message box, when the task queue holds
	 * a HeaderDownloader for this exact group whose status code is neither 2 nor 3; otherwise
	 * returns true.
	 */
	public final boolean canOperate() {
		Vector jobs = TaskQueue.getInstance().getJobs();
		for (DownloadTask runnable : (Vector<DownloadTask>) jobs) {
			if ((runnable instanceof HeaderDownloader)
					&& ((HeaderDownloader) runnable).getGroupName().equals(
							this.groupName)
					&& ((runnable.getStatus().getCode() != 2) && (runnable
							.getStatus().getCode() != 3))) {
				MessageBox msg = new MessageBox(MainWindow.getInstance()
						.getShell(), SWT.NONE);
				msg.setMessage(Messages.getInstance().translate("Operation_not_allowed")
						+ "\n");
				msg.open();
				return false;
			}
		}
		return true;
	}

	/**
	 * Makes the same queue scan as canOperate but returns silently on a match; otherwise it builds
	 * a HeaderDownloader named after the group, passes it to DownloadPanel.removeDownload and
	 * attaches a ProgressCallback bound to this panel.
	 */
	public final void retrieveArticles() {
		Vector jobs = TaskQueue.getInstance().getJobs();
		for (DownloadTask runnable : (Vector<DownloadTask>) jobs)
			if ((runnable instanceof HeaderDownloader)
					&& ((HeaderDownloader) runnable).getGroupName().equals(
							this.groupName)
					&& ((runnable.getStatus().getCode() != 2) && (runnable
							.getStatus().getCode() != 3)))
				return;
		HeaderDownloader headerDownloader = new HeaderDownloader();
		headerDownloader.setName(Messages.getInstance().translate("Retrieving_articles_from")
				+ " "
				+ this.groupName);
		headerDownloader.setGroupName(this.groupName);
		DownloadPanel.getInstance().removeDownload(headerDownloader);
		headerDownloader.setListener(new ProgressCallback(this));
	}

	/**
	 * Replaces items with a fresh DAO result and resizes the virtual table to match, so rows
	 * refill through SetData.
	 */
	final void reloadItems() {
		if (this.items == null)
			return;
		// Clears each old row's TableItem link before the table's items are removed below.
		for (int i = 0; i < this.items.size(); i++) {
			((RowState) this.items.elementAt(i)).setTableItem(null);
		}
		// The table name is the group name with '.' and '-' turned into '_', so "alt.bin-x"
		// becomes "alt_bin_x"; it sorts by sortColumn, or filters by searchText while searching.
		if (!this.searching)
			this.items = DAOFactory.getPartDAO().listParts(this.sortColumn,
					this.groupName.replace('.', '_').replace('-', '_'));
		else
			this.items = DAOFactory.getPartDAO().searchBySubject(
					this.groupName.replace('.', '_').replace('-', '_'),
					this.searchText);
		// If the widget is already disposed, items hold the new result but the table is left
		// untouched.
		if (this.table.getTable().isDisposed())
			return;
		// setItemCount(n) after removeAll makes SWT create n empty virtual rows; for 250 parts the
		// table gets 250 rows, each filled when first needed.
		this.table.getTable().removeAll();
		this.table.getTable().setItemCount(this.items.size());
	}

	/**
	 * Deletes the group's parts and truncates its header table, commits both, then empties and
	 * reloads the list. It is synchronized, so two clears on one panel run one after the other.
	 */
	final synchronized void clearAndReload() {
		DAOFactory.getPartDAO().clearParts(
				this.groupName.replace('.', '_').replace('-', '_'));
		DAOFactory.getHeaderDAO().truncateHeaders(
				this.groupName.replace('.', '_').replace('-', '_'));
		DAOFactory.getConnection().commitTransaction();
		this.items.clear();
		// If the table is gone, the database is still cleared but the widget is not touched.
		if (this.table.getTable().isDisposed())
			return;
		this.table.getTable().removeAll();
		this.table.getTable().setItemCount(0);
		reloadItems();
	}

	/**
	 * The search label keeps the name given before createControl; a later change reaches only DAO
	 * calls and job checks.
	 */
	public final void setGroupName(String newGroupName) {
		this.groupName = newGroupName;
	}

	// Queues the selected rows for download, then moves or keeps the selection.
	final void downloadSelected(boolean selectNext) {
		// With nothing selected the method returns before changing the selection.
		TableItem[] selection = this.table.getTable().getSelection();
		if (selection.length == 0)
			return;
		for (int i = 0; i < selection.length; i++) {
			ArticleJob job = new ArticleJob();
			TableItem item = selection[i];
			// A row with null data is skipped: its ArticleJob is built but never passed to
			// addDownload.
			RowState row = (RowState) item.getData();
			if (row != null) {
				// Binds the row to this item and group and sets status code 3 before the job is
				// offered.
				row.setTableItem(item);
				row.setNewsgroup(this.groupName);
				row.setStatus(3);
				job.setName(Messages.getInstance().translate("Download")
						+ " " + item.getText(1));
				job.setActive(false);
				job.article = row;
			}
			// Only when addDownload returns true does the row get the checked icon and an entry in
			// itemsByKey.
			if (row != null && DownloadPanel.getInstance().addDownload(job)) {
				item.setImage(0, ImageCache.getImage(ImageDescriptor.createFromFile(
						MainWindow.class, "/checked.gif")));
				this.itemsByKey.put(row.getPartId(), row);
			}
		}
		// The last element of the selection array decides the new selection.
		int indexOf = this.table.getTable().indexOf(selection[selection.length - 1]);
		// Last item at index 7: in a 10-row table selectNext selects index 8, in an 8-row table
		// the selection is left as it was; without selectNext the selection shrinks to index 7
		// alone.
		if (selectNext && indexOf + 1 < this.table.getTable().getItemCount()) {
			this.table.getTable().setSelection(indexOf + 1);
			return;
		}
		if (!selectNext)
			this.table.getTable().setSelection(indexOf);
	}
}
