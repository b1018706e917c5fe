/*
 * Builds and drives the download view: a toolbar, a speed chart and a virtual table whose rows
 * mirror the jobs in TaskQueue by index. addDownload, removeDownload and cancelDownload change the
 * queue, then resize or refresh the table so the row count matches jobCount(). Row text is filled
 * lazily through SetData events and refreshed per job by updateItem. notifyDownloadChanged can be
 * called off the UI thread and hands each status change to a runnable posted with asyncExec.
 * createControl must run before any method that touches the widgets.
 */
package com.cyvaza.reader.ui;

import com.cyvaza.reader.download.ArticleJob;
import com.cyvaza.reader.download.DownloadTask;
import com.cyvaza.reader.download.FileDownloader;
import com.cyvaza.reader.download.GroupListTask;
import com.cyvaza.reader.download.TaskQueue;
import com.cyvaza.reader.net.ByteCounter;
import com.cyvaza.reader.util.ImageCache;
import com.cyvaza.reader.util.Messages;

import java.util.Vector;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public final class DownloadPanel {

	private Composite container = null;

	/**
	 * Package-visible, like pauseItem and resumeItem, so same-package classes given this panel can
	 * reach it.
	 */
	TableViewer tableViewer = null;

	ToolItem pauseItem = null;

	/**
	 * Toolbar images are resolved from MainWindow's class resources through ImageCache when the
	 * singleton is constructed, before any widget exists.
	 */
	private Image pauseImage = ImageCache.getImage(ImageDescriptor
			.createFromFile(MainWindow.class, "/wi0123-24.gif"));

	ToolItem resumeItem = null;

	private Image resumeImage = ImageCache.getImage(ImageDescriptor
			.createFromFile(MainWindow.class, "/wi0116-24.gif"));

	private Image speedImage = ImageCache.getImage(ImageDescriptor
			.createFromFile(MainWindow.class, "/wi0004-24.gif"));

	private Image shutdownImage = ImageCache.getImage(ImageDescriptor
			.createFromFile(MainWindow.class, "/shutdown.gif"));

	private Image shutdownOkImage = ImageCache.getImage(ImageDescriptor
			.createFromFile(MainWindow.class, "/shutdownok.gif"));

	private Image timerImage = ImageCache.getImage(ImageDescriptor
			.createFromFile(MainWindow.class, "/timer.gif"));

	private ToolItem shutdownItem = null;

	private ToolBar toolBar = null;

	private static DownloadPanel instance = null;

	/**
	 * Lazily creates the one shared panel; every caller gets the same instance and the same
	 * widgets.
	 */
	public static DownloadPanel getInstance() {
		if (instance == null) {
			instance = new DownloadPanel();
		}
		return instance;
	}

	/*
	 * Leerer Konstruktor.
	 */
	private DownloadPanel() {
		super();
	}

	/**
	 * true shows shutdownImage and false shows shutdownOkImage. shutdownItem is set only in
	 * createControl, so calling this earlier throws NullPointerException; as a widget call it
	 * belongs on the UI thread.
	 */
	public final void updateShutdownIcon(boolean prior) {
		if (prior) {
			this.shutdownItem.setImage(shutdownImage);
		} else {
			this.shutdownItem.setImage(shutdownOkImage);
		}
	}

	/**
	 * @return the control
	 */
	public final Composite createControl(Composite parent) {
		// Zweiter Durchlauf: Container zurückgeben.
		if (container != null) {
			// Later calls return the first container and ignore the new parent, so the toolbar,
			// chart and table are built once.
			return container;
		}

		container = new Composite(parent, SWT.NONE);
		final GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		container.setLayout(gridLayout);

		// Buttons
		final CancelSelectedListener cancelListener = new CancelSelectedListener(
				this);
		// Each listener is built once and some serve two widgets: deleteListener drives both Top
		// and Move_to_Top, and cancelListener drives both Down and Move_to_Down.
		final DeleteSelectedListener deleteListener = new DeleteSelectedListener(
				this);
		final RemoveSelectedListener removeListener = new RemoveSelectedListener(
				this);
		final StartDownloadListener startListener = new StartDownloadListener(this);
		final StopListener stopListener = new StopListener(this);
		final OpenDialogListener openListener = new OpenDialogListener(this);
		ClearFinishedListener removeAll = new ClearFinishedListener(this);
		RefreshListener refreshListener = new RefreshListener(this);
		ToggleDownloadListener toggleListener = new ToggleDownloadListener(this);

		toolBar = new ToolBar(container, SWT.FLAT);

		// Pause ToolItem erzeugen
		pauseItem = new ToolItem(toolBar, SWT.PUSH);
		Messages.getInstance();
		pauseItem.setText(Messages.translate("Pause"));
		// The Pause item is wired to startListener.
		pauseItem.addListener(SWT.Selection, startListener);
		pauseItem.setImage(pauseImage);

		// Resume ToolItem erzeugen
		resumeItem = new ToolItem(toolBar, SWT.PUSH);
		Messages.getInstance();
		resumeItem.setText(Messages.translate("Resume"));
		resumeItem.setImage(resumeImage);
		// Resume starts disabled, so at first only Pause is clickable.
		resumeItem.setEnabled(false);
		resumeItem.addListener(SWT.Selection, stopListener);

		// Geschwindigkeitsbegrenzer
		ToolItem slider = new ToolItem(toolBar, SWT.PUSH);
		Messages.getInstance();
		slider.setText(Messages.translate("speed_limiter"));
		slider.setImage(speedImage);
		slider.addListener(SWT.Selection, openListener);

		ToolItem removeAllButton = new ToolItem(toolBar, SWT.PUSH);
		Messages.getInstance();
		removeAllButton.setText(Messages.translate("Remove_all"));
		removeAllButton
				.setImage(ImageCache.getImage(ImageDescriptor.createFromFile(
						MainWindow.class, "/ei0054-24.gif")));
		removeAllButton.addListener(SWT.Selection, removeAll);

		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;

		ToolItem up = new ToolItem(toolBar, SWT.PUSH);
		Messages.getInstance();
		up.setText(Messages.translate("Top"));
		up.setImage(ImageCache.getImage(ImageDescriptor.createFromFile(
				MainWindow.class, "/up.gif")));
		up.addListener(SWT.Selection, deleteListener);

		ToolItem down = new ToolItem(toolBar, SWT.PUSH);
		Messages.getInstance();
		down.setText(Messages.translate("Down"));
		down.setImage(ImageCache.getImage(ImageDescriptor.createFromFile(
				MainWindow.class, "/down.gif")));
		down.addListener(SWT.Selection, cancelListener);

		shutdownItem = new ToolItem(toolBar, SWT.PUSH);
		Messages.getInstance();
		shutdownItem.setText(Messages.translate("shutdown"));
		shutdownItem.setImage(shutdownImage);
		shutdownItem.addListener(SWT.Selection, toggleListener);

		ToolItem timer = new ToolItem(toolBar, SWT.PUSH);
		Messages.getInstance();
		timer.setText(Messages.translate("counter"));
		timer.setImage(this.timerImage);
		timer.addListener(SWT.Selection, refreshListener);

		SashForm sashForm = new SashForm(container, SWT.NONE);
		GridLayout sashLayout = new GridLayout(2, false);
		sashLayout.numColumns = 2;
		gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		// The span equals the container's single column, so the sash fills the whole width under
		// the toolbar.
		gridData.horizontalSpan = gridLayout.numColumns;
		sashForm.setLayout(sashLayout);
		sashForm.setLayoutData(gridData);

		SpeedChart.getInstance().createChart(sashForm);

		gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		// SWT.VIRTUAL: rows carry no text until the table asks for it in SetData events, which
		// TableTextListener answers. The row count comes only from setItemCount in the add, remove
		// and cancel methods.
		tableViewer = new TableViewer(sashForm, SWT.VIRTUAL | SWT.MULTI
				| SWT.BORDER | SWT.FULL_SELECTION);

		tableViewer.getTable().addListener(SWT.SetData,
				new TableTextListener(this));
		tableViewer.getTable().setLinesVisible(true);
		tableViewer.getTable().setHeaderVisible(true);
		tableViewer.getTable().setLayoutData(gridData);
		// On each resize of the table, ViewLayoutListener is notified.
		tableViewer.getTable().addListener(SWT.Resize, new ViewLayoutListener(this));

		final TableColumn column = new TableColumn(tableViewer.getTable(),
				SWT.LEFT);
		Messages.getInstance();
		column.setText(Messages.translate("Description"));
		final TableColumn column2 = new TableColumn(tableViewer.getTable(),
				SWT.LEFT);
		Messages.getInstance();
		column2.setText(Messages.translate("Progress"));
		// This overrides the earlier setHeaderVisible(true), so the Description and Progress
		// headers end up hidden.
		tableViewer.getTable().setHeaderVisible(false);

		// Menu
		Menu menu = new Menu(parent.getShell(), SWT.POP_UP);

		MenuItem move2Top = new MenuItem(menu, SWT.PUSH);
		Messages.getInstance();
		move2Top.setText(Messages.translate("Move_to_Top"));
		move2Top.addListener(SWT.Selection, deleteListener);

		MenuItem move2Bottom = new MenuItem(menu, SWT.PUSH);
		move2Bottom.addListener(SWT.Selection, cancelListener);
		Messages.getInstance();
		move2Bottom.setText(Messages.translate("Move_to_Down"));

		MenuItem deleteItem = new MenuItem(menu, SWT.PUSH);
		deleteItem.addListener(SWT.Selection, removeListener);
		Messages.getInstance();
		deleteItem.setText(Messages.translate("Delete"));

		// The popup menu is attached only to the table, so right-clicking a row offers move and
		// delete actions on the selection.
		tableViewer.getTable().setMenu(menu);

		// Instanz des Poll-Threads anlegen.
		TablePollThread.getInstance();

		// Weights go to the sash's children in creation order, so the chart part built first gets
		// 20 parts and the table 80.
		sashForm.setWeights(new int[] { 20, 80 });

		return container;
	}

	/**
	 * Finds the job's row by its index in TaskQueue, which relies on rows following queue order,
	 * and returns quietly if the job is no longer queued. Status code 5 puts the translated
	 * decoding label in column 1. A GroupListTask shows its group count there. Any other job shows
	 * its progress, such as 42 giving "42 %", and also refreshes its name in column 0. Any
	 * exception, for example from getItem with a stale index, is printed and swallowed.
	 */
	public final synchronized void updateItem(DownloadTask job) {
		int id;
		try {
			if ((id = TaskQueue.getInstance().indexOfJob(job)) == -1) {
				return;
			}

			TableItem item = tableViewer.getTable().getItem(id);

			if (item == null) {
				return;
			}

			// Änderungen vornehmen
			if (job.getStatus().getCode() == 5) {
				Messages.getInstance();
				item.setText(1, Messages.translate("decoding"));
			} else {
				if (job instanceof GroupListTask) {
					GroupListTask glt = (GroupListTask) job;
					item.setText(1, glt.getGroupCount() + "");
				} else {
					item.setText(1, (job.getProgress()) + " %");
					item.setText(0, job.getName() + "");
				}
			}
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fügt einen Download hinzu. Gleiche Downloads werden dabei ausgefiltert.
	 * 
	 * @param job
	 */
	public final synchronized boolean addDownload(final DownloadTask job) {
		// Duplicates are found by reference identity: a FileDownloader whose nzbDocument object is
		// already queued, or an ArticleJob whose article object is, makes the method return false
		// and leaves the queue unchanged.
		if (job instanceof FileDownloader) {
			FileDownloader fd = (FileDownloader) job;

			// Hier wird ein Filter angeworfen, damit nicht die gleiche Datei 2x
			// geladen
			// wird. Zum schnellen Überspringen...
			Vector<DownloadTask> vec = TaskQueue.getInstance().getJobs();
			for (DownloadTask dj : vec) {
				if (dj instanceof FileDownloader) {
					FileDownloader queuedDownloader = (FileDownloader) dj;
					if (queuedDownloader.nzbDocument == fd.nzbDocument) {
						return false;
					}
				}
			}
			// Only positive sizes are added to ByteCounter, in kilobytes; for example, totalBytes
			// 2048 adds 2.
			if (fd.nzbDocument.totalBytes > 0) {
				ByteCounter.getInstance().add(fd.nzbDocument.totalBytes / 1024);
			}
		} else {

			// Every job that is not a FileDownloader must be an ArticleJob, otherwise this cast
			// throws ClassCastException.
			ArticleJob dj = (ArticleJob) job;

			// Hier wird ein Filter angeworfen, damit nicht die gleiche Datei 2x
			// geladen
			// wird. Zum schnellen Überspringen...
			Vector<DownloadTask> vec = TaskQueue.getInstance().getJobs();
			for (DownloadTask task : vec) {
				if (task instanceof ArticleJob) {
					ArticleJob queuedJob = (ArticleJob) task;
					if (queuedJob.article == dj.article) {
						return false;
					}
				}
			}
			// Same rule as for files: the article size is counted in kilobytes only when it is
			// positive.
			if (dj.article.getSize() > 0) {
				ByteCounter.getInstance().add(dj.article.getSize() / 1024);
			}
		}
		// After queuing, the item count is raised to jobCount() so the virtual table asks for the
		// new row.
		TaskQueue.getInstance().addJob(job);

		tableViewer.getTable().setItemCount(TaskQueue.getInstance().jobCount());
		return true;
	}

	public final synchronized void removeDownload(DownloadTask job) {
		// addFirst is called with the job, and clearAll then drops every cached row text, because
		// row indices follow queue positions and those can shift.
		TaskQueue.getInstance().addFirst(job);
		tableViewer.getTable().clearAll();
		tableViewer.getTable().setItemCount(TaskQueue.getInstance().jobCount());
	}

	public final synchronized void cancelDownload(DownloadTask job) {
		// After removal, the later jobs move up one index, so all rows are cleared and
		// re-requested, and the count shrinks to match.
		TaskQueue.getInstance().removeJob(job);
		tableViewer.getTable().clearAll();
		tableViewer.getTable().setItemCount(TaskQueue.getInstance().jobCount());
	}

	/**
	 * Notifiziert das UI, dass der Stand eines Jobs geändert wurde und genau
	 * dieses Item aktualisiert werden sollte.
	 * 
	 * @param job
	 */
	public final void notifyDownloadChanged(DownloadTask job) {
		// Not synchronized, and all widget work goes through asyncExec, so worker threads may call
		// it. Code 2 posts an UpdateTask, code 3 or 4 posts an ItemActionRunnable, and any other
		// code posts an ItemRunnable. Because 5 is outside the else-if chain, a code-5 job queues
		// a DispatchTask followed by an ItemRunnable.
		if (job.getStatus().getCode() == 5) {
			MainWindow.getInstance().getShell().getDisplay().asyncExec(
					new DispatchTask(this, job));
		}
		if (job.getStatus().getCode() == 2) {
			MainWindow.getInstance().getShell().getDisplay().asyncExec(
					new UpdateTask(this, job)

			);
		} else if (job.getStatus().getCode() == 3) {
			MainWindow.getInstance().getShell().getDisplay().asyncExec(
					new ItemActionRunnable(this, job)

			);
		} else if (job.getStatus().getCode() == 4) {
			MainWindow.getInstance().getShell().getDisplay().asyncExec(
					new ItemActionRunnable(this, job)

			);
		} else {
			MainWindow.getInstance().getShell().getDisplay().asyncExec(
					new ItemRunnable(this, job));
		}
	}
}
