/*
 * Main application window. The constructor builds the menu, toolbar and status line from its
 * actions. create() then either shows the server and settings wizards or starts the connection
 * pool, and starts a ConnectTask2 thread and updateThread. createContents splits the window
 * vertically, with browser, Groups and Thumbnails tabs on top and transfer, downloaded, log,
 * failed and repair tabs below. Later calls update counters, icons and the title, some through
 * asyncExec runnables. openTab and openDownloadTab add closable tabs marked by a tooltip, which
 * removeTooltipTabs later clears.
 */
package com.cyvaza.reader.ui;

import com.cyvaza.reader.ServerSettings;
import com.cyvaza.reader.SavedDownloads;
import com.cyvaza.reader.files.ArchiveFinder;
import com.cyvaza.reader.nzb.FileItem;
import com.cyvaza.reader.files.FileQueue;
import com.cyvaza.reader.nzb.FileRegistry;
import com.cyvaza.reader.net.ConnectionPool;
import com.cyvaza.reader.net.SpeedMonitor;
import com.cyvaza.reader.ui2.SettingsWizard;
import com.cyvaza.reader.ui2.ServerWizard;
import com.cyvaza.reader.util.ImageCache;
import com.cyvaza.reader.util.Messages;

import java.util.StringTokenizer;
import java.util.Vector;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.StatusLineManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tray;
import org.eclipse.swt.widgets.TrayItem;

public class MainWindow extends ApplicationWindow {
	/**
	 * Row colours allocated in createContents and published through these public fields; both are
	 * null until then.
	 */
	public Color evenRowColor = null;
	public Color highlightColor = null;
	private Shell shell = null;
	private TrayItem trayItem = null;
	
	// actions
	private Action preferencesAction;
	private Action aboutAction;
	private Action exitAction;
	private Action loadNzbAction;
	private Action editServerAction;

	// widgets
	StatusLineManager statusLine = null;
	
	// PUBLIC
	public CTabFolder mainTabFolder = null;
	public CTabFolder bottomTabFolder = null;
	public Tray systemTray = null;
	public Text logText = null;

	private boolean trayAvailable = false;

	private static MainWindow instance = null;
	/**
	 * Creates the window lazily on the first call and returns that same object on every later
	 * call.
	 */
	public static MainWindow getInstance() {
		if (instance == null) {
			instance = new MainWindow();
		}
		return instance;
	}
	
	SashForm splitter = null;
	
	/**
	 * Create the application window.
	 */
	public MainWindow() {
		// A null parent shell makes this a top-level window.
		super(null);
		
		// create actions
		loadNzbAction = new OpenFileAction(this, Messages.getInstance().translate("Load_NZB"));
		loadNzbAction.setHoverImageDescriptor(ImageDescriptor.createFromFile(MainWindow.class, "/ei0092-24.gif"));
		
		exitAction = new ExitAction(this, Messages.getInstance().translate("Exit"));
		
		aboutAction = new AboutAction(this, Messages.getInstance().translate("About"));
		
		preferencesAction = new PreferencesAction(this, Messages.getInstance().translate("Preferences"));
		preferencesAction.setHoverImageDescriptor(ImageDescriptor.createFromFile(MainWindow.class, "/co0011-24.gif"));

		editServerAction = new EditServerAction(this, Messages.getInstance().translate("Edit_your_server"));
		editServerAction.setHoverImageDescriptor(ImageDescriptor.createFromFile(MainWindow.class, "/nd0026-24.gif"));
		
		// The menu manager built for addMenuBar reads the action fields, so the actions must be
		// set before these calls.
		addToolBar(SWT.FLAT | SWT.WRAP);
		addMenuBar();
		addStatusLine();
	}
	
	/**
	 * Counters shown in the bottom tab labels, changed only inside the synchronized methods below.
	 */
	private int downloadedCount = 0;
	private int failedCount = 0;
	
	/**
	 * Tab index 1 is the Downloaded_files tab from createContents, so after three calls its label
	 * reads the translated name plus " (3)". bottomTabFolder must exist, so this only works after
	 * createContents, and SWT requires the call on the display thread.
	 */
	public final synchronized void incrementDownloaded(){
		downloadedCount++;
		bottomTabFolder.getItem(1).setText(Messages.getInstance().translate("Downloaded_files")+" ("+(downloadedCount)+")");
	}
	public final synchronized void resetDownloaded(){
		downloadedCount = 0;
		bottomTabFolder.getItem(1).setText(Messages.getInstance().translate("Downloaded_files")+" ("+(downloadedCount)+")");
	}
	/**
	 * Index 3 is the Failed tab, given the insertion order in createContents: Transfert,
	 * Downloaded_files, Logs, Failed, repair.
	 */
	public final synchronized void incrementFailed(){
		failedCount++;
		bottomTabFolder.getItem(3).setText(Messages.getInstance().translate("Failed")+" ("+(failedCount)+")");
	}
	public final synchronized void resetFailed(){
		failedCount = 0;
		bottomTabFolder.getItem(3).setText(Messages.getInstance().translate("Failed")+" ("+(failedCount)+")");
	}

	public void create() {
		// super.create() builds the shell and its contents, so configureShell and createContents
		// have run before the checks below.
		super.create();
		
		// if the server config is null, display the wizard
		if (ServerSettings.getInstance().getConfig() == null){
			ServerWizard wizard = new ServerWizard();
			wizard.dialog = new WizardDialog(getShell(), wizard);
			// WizardDialog blocks by default, so the settings wizard opens only after the server
			// wizard closes; the connection pool is not started on this path.
			wizard.dialog.open();
			
			SettingsWizard page = new SettingsWizard();
			wizard.dialog = new WizardDialog(getShell(), page);
			wizard.dialog.open();
		}else{
			ConnectionPool.getInstance().start(ServerSettings.getInstance().getConfig());
		}
		
		SpeedMonitor.getInstance();
		
		// ConnectTask2 runs on its own thread, so create() returns without waiting for it.
		ConnectTask2 ct = new ConnectTask2(this);
		Thread t = new Thread(ct);
		t.start();
		
		// updateThread comes from its field initializer, which runs before the constructor body,
		// so it exists here. Thread.start throws if called twice, so create must run only once.
		updateThread.start();
	}
	
	/**
	 * Callable from any thread: queues a ConsoleAppender carrying the text onto the display thread
	 * and returns at once.
	 */
	public final void postToUi(String s) {
		getShell().getDisplay().asyncExec(new ConsoleAppender(this, s));	
	}
	
	public final void openPath(String s) {
		// The extension is everything from the last dot, so "set.part1.zip" gives ".zip"; without
		// a dot it stays empty. The comparison is case-sensitive, so ".ZIP" takes the single-file
		// branch.
		String extension = "";
		int pos = s.lastIndexOf(".");
		if (s.contains(".")){
			extension = s.substring(pos);
		}
		if (extension.equals(".hdz")||extension.equals(".zip")){
			FileItem fi = null;
			
			// Each name found in the archive goes through the registry parser, and entries it
			// returns null for are skipped; the UI is told through GroupSelectTask.
			Vector fileNames = ArchiveFinder.getInstance().findArchiveEntries(s);
			for (int i=0;i<fileNames.size();i++){
				String item = (String)fileNames.elementAt(i);
				
				fi = FileRegistry.getInstance().parse(item);

				if (fi != null){
					// prepare to download
					fi.prepare();
	
					// queue it up for download
					FileQueue.getInstance().enqueue(fi);
	
					// post a message. must be done from main UI loop
					getShell().getDisplay().asyncExec(new GroupSelectTask(this, fi));
				}
			}
		}else{
			// Any other path is parsed as a single file, and the UI is told through GroupOpenTask
			// instead.
			FileItem fi = FileRegistry.getInstance().parse(s);
	
			if (fi != null){
				// prepare to download
				fi.prepare();

				// queue it up for download
				FileQueue.getInstance().enqueue(fi);

				// post a message. must be done from main UI loop
				getShell().getDisplay().asyncExec(new GroupOpenTask(this, fi));
			}
		}
	}
	
	protected Control createContents(Composite parent) {
		// Files dropped anywhere on the shell reach FileDropAdapter through the file transfer
		// type.
		DropTarget target = new DropTarget(getShell(), DND.DROP_DEFAULT | DND.DROP_MOVE);
		
		target.setTransfer(new Transfer[] { FileTransfer.getInstance() });
		target.addDropListener (new FileDropAdapter(this));

		// The sash starts horizontal and is switched to vertical at the end, giving the top folder
		// 75% and the bottom folder 25% of the height. The weights array needs one entry per
		// child, and the sash has exactly two.
		splitter = new SashForm(parent, SWT.HORIZONTAL|SWT.SMOOTH);
		splitter.setLayout(new FillLayout());
		
		mainTabFolder = new CTabFolder (splitter, SWT.BORDER);
		mainTabFolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		mainTabFolder.setSimple(false);
		mainTabFolder.setUnselectedImageVisible(true);
		mainTabFolder.setUnselectedCloseVisible(true);
		// Events from this folder's tab close buttons go to TabCloseListener.
		mainTabFolder.addCTabFolder2Listener(new TabCloseListener(this));

		CTabItem browserTab = new CTabItem(mainTabFolder, SWT.NULL);
		browserTab.setText("Cyvaza");
		browserTab.setImage(ImageCache.getImage(ImageDescriptor.createFromFile(MainWindow.class, "/wi0064-24.gif")));
		// If the browser panel returns no control, its tab is disposed rather than left empty.
		Composite c = BrowserPanel.getInstance().createContents(mainTabFolder);
		if (c != null){
			browserTab.setControl(c);			
		}else{
			browserTab.dispose();
		}
		this.mainTabFolder.setSelection(0);

		// create groups
		CTabItem tab = new CTabItem(mainTabFolder, SWT.NULL);
		tab.setText(Messages.getInstance().translate("Groups"));
		tab.setImage(ImageCache.getImage(ImageDescriptor.createFromFile(MainWindow.class, "/nd0060-24.gif")));
		tab.setControl(GroupsPanel.getInstance().createContents(mainTabFolder));

		// create thumbnails
		tab = new CTabItem(mainTabFolder, SWT.NULL);
		tab.setText(Messages.getInstance().translate("Thumbnails"));
		tab.setImage(ImageCache.getImage(ImageDescriptor.createFromFile(MainWindow.class, "/wi0029-24.gif")));
		c = MainTabs.getInstance().createControl(mainTabFolder); 
		tab.setControl(c);

		// create dummy transfert tab
		tab = new CTabItem(mainTabFolder, SWT.NULL);
		tab.setText(Messages.getInstance().translate("Transfert"));
		tab.setImage(ImageCache.getImage(ImageDescriptor.createFromFile(MainWindow.class, "/wi0029-24.gif")));
		tab.setControl(c);
		tab.dispose();
		
		// The insertion order below fixes the bottom tab indices 0 to 4 that incrementDownloaded
		// and incrementFailed rely on, so adding or reordering tabs shifts them.
		bottomTabFolder = new CTabFolder(splitter, SWT.NULL);
		bottomTabFolder.setMaximizeVisible(true);
		bottomTabFolder.setMinimizeVisible(true);
		bottomTabFolder.addCTabFolder2Listener(new TabFolderStateListener(this));
		
		CTabItem transferTab = new CTabItem(bottomTabFolder, SWT.NULL);
		transferTab.setText(Messages.getInstance().translate("Transfert"));
		Composite cc = new Composite(bottomTabFolder, SWT.NULL);
		cc.setLayout(new FillLayout());
		transferTab.setControl(cc);
		DownloadPanel.getInstance().createControl(cc);
		
		transferTab = new CTabItem(bottomTabFolder, SWT.NULL);
		transferTab.setText(Messages.getInstance().translate("Downloaded_files"));
		cc = new Composite(bottomTabFolder, SWT.NULL);
		cc.setLayout(new FillLayout());
		transferTab.setControl(cc);
		FileListPanel.getInstance().createControl(cc);

		transferTab = new CTabItem(bottomTabFolder, SWT.NULL);
		transferTab.setText(Messages.getInstance().translate("Logs"));
		cc = new Composite(bottomTabFolder, SWT.NULL);
		cc.setLayout(new FillLayout());
		transferTab.setControl(cc);
		// The Logs composite is kept so logText can be created in it after every tab exists.
		Composite logsComposite = cc;
		
		transferTab = new CTabItem(bottomTabFolder, SWT.NULL);
		transferTab.setText(Messages.getInstance().translate("Failed"));
		cc = new Composite(bottomTabFolder, SWT.NULL);
		cc.setLayout(new FillLayout());
		transferTab.setControl(cc);
		// The Failed tab hosts LogView.
		LogView.getInstance().createContents(cc);
		
		// create repair tab
		repairTabItem = new CTabItem(bottomTabFolder, SWT.NULL);
		repairTabItem.setText(Messages.getInstance().translate("RepairAndUncompress"));
		repairTabItem.setImage(ImageCache.getImage(ImageDescriptor.createFromFile(MainWindow.class, "/ac0049-24.gif")));

		cc = CleanPanel.getInstance().createControl(bottomTabFolder);
		if (cc != null) {
			repairTabItem.setControl(cc);
		} else {
			repairTabItem.dispose();
		}

		bottomTabFolder.setSelection(0);

		this.logText = new Text(logsComposite, SWT.MULTI|SWT.V_SCROLL|SWT.BORDER);

		splitter.setOrientation(SWT.VERTICAL);
		splitter.setWeights(new int[] { 75, 25});

		evenRowColor = new Color(this.getShell().getDisplay(), 236, 242, 255);
		highlightColor = new Color(this.getShell().getDisplay(), 255, 255, 153);
		Color cyanColor = new Color(this.getShell().getDisplay(), 187, 187, 255);
		Color greenColor = new Color(this.getShell().getDisplay(), 102, 255, 153);
		Color redColor = new Color(this.getShell().getDisplay(), 255, 50, 50);
		
		// Saved downloads are restored only after every panel above has been built.
		SavedDownloads.getInstance().restore();

		return splitter;
	}
	
	private CTabItem repairTabItem = null;
	
	/**
	 * This setter and the two below do nothing while repairTabItem is still null, that is, before
	 * createContents has run.
	 */
	public final void resetRepairIcon(){
		if (repairTabItem != null)
			repairTabItem.setImage(ImageCache.getImage(ImageDescriptor.createFromFile(MainWindow.class, "/ac0049-24.gif")));
	}

	public final void setRepairIconBusy(){
		if (repairTabItem != null)
			repairTabItem.setImage(ImageCache.getImage(ImageDescriptor.createFromFile(MainWindow.class, "/ni0055-24.gif")));
	}
	
	public final void setRepairIconError(){
		if (repairTabItem != null)
			repairTabItem.setImage(ImageCache.getImage(ImageDescriptor.createFromFile(MainWindow.class, "/ni0061-24.gif")));
	}
	
	public final void removeTooltipTabs(){
		// Walks backwards because disposing an item shifts the later indices. Only tabs with a
		// tooltip, which openTab and openDownloadTab set, are removed, so the browser, Groups and
		// Thumbnails tabs stay.
		for (int i = mainTabFolder.getItems().length - 1; i >= 0; i--) {
			if (mainTabFolder.getItems()[i].getToolTipText() != null){
				mainTabFolder.getItems()[i].dispose();
			}
		}
	}
	
	public final ArticleListPanel openTab(String s) {
		
		// The label is the first character of each dot-separated part, so "alt.binaries.sounds"
		// gives "abs". StringTokenizer skips empty parts, so "a..b" gives "ab".
		String tabName = "";
		StringTokenizer st = new StringTokenizer(s, ".");
		while (st.hasMoreTokens()) {
			tabName += st.nextToken().charAt(0);
		}

		// check first if the tab is already opened
		for (int i = 0; i < mainTabFolder.getItems().length; i++) {
			if (mainTabFolder.getItems()[i].getToolTipText() != null){
				if (mainTabFolder.getItems()[i].getToolTipText().equals(s)) {
					mainTabFolder.setSelection(mainTabFolder.getItems()[i]);
					Object ui = mainTabFolder.getItems()[i].getData("ui");
					return ui instanceof ArticleListPanel ? (ArticleListPanel) ui : null;
				}
			}
		}

		CTabItem tab = new CTabItem (mainTabFolder, SWT.CLOSE);
		tab.setText(tabName);
		tab.setToolTipText(s);
		
		ArticleListPanel tp = new ArticleListPanel();
		tp.setGroupName(s);
		Composite c = tp.createControl(mainTabFolder);
		tab.setControl(c);

		mainTabFolder.setSelection(tab);
		
		// Stored under "ui" so a later openTab for the same name can return this panel.
		tab.setData("ui", tp);
		
		c.setFocus();
		// Focus ends on the article table inside the new panel.
		tp.table.getTable().setFocus();
		
		return tp;
	}
	
	/**
	 * Always adds a new closable tab titled and tooltipped with the file name; unlike openTab, it
	 * does not look for an existing tab first.
	 */
	public final AttachmentPanel openDownloadTab(FileItem fi) {
		String tabName = fi.name;

		CTabItem tab = new CTabItem (mainTabFolder, SWT.CLOSE);
		tab.setText(tabName);
		tab.setToolTipText(fi.name);
		
		AttachmentPanel tp = new AttachmentPanel();
		Composite c = tp.createControl(mainTabFolder, fi);
		tab.setControl(c);

		mainTabFolder.setSelection(tab);
		
		tab.setData("ui", tp);
		c.setFocus();
		return tp;
	}

	/**
	 * Create the main menu.
	 */
	protected MenuManager createMenuManager() {
		Action chooseServerAction = new ChooseServerAction(this, Messages.getInstance().translate("Choose_a_Server"));
		chooseServerAction.setHoverImageDescriptor(ImageDescriptor.createFromFile(MainWindow.class, "/co0010-24.gif"));
		
		MenuManager menuManager = new MenuManager("menu"); //$NON-NLS-1$

		// first menu
		MenuManager fileMenu = new MenuManager(Messages.getInstance().translate("File"));
		menuManager.add(fileMenu);
		fileMenu.add(loadNzbAction);

		fileMenu.add(new Separator());
		fileMenu.add(exitAction);

		// options menu
		MenuManager optionsMenu = new MenuManager(Messages.getInstance().translate("Options"));
		menuManager.add(optionsMenu);
		optionsMenu.add(chooseServerAction);
		optionsMenu.add(editServerAction);
		optionsMenu.add(preferencesAction);

		// help
		MenuManager helpMenu = new MenuManager(Messages.getInstance().translate("Help"));
		menuManager.add(helpMenu);
		helpMenu.add(aboutAction);

		return menuManager;
	}

	/**
	 * Create the status line manager.
	 * @return the status line manager
	 */
	protected StatusLineManager createStatusLineManager() {
		StatusLineManager _statusLine = new StatusLineManager();
		// Also kept in the package-visible statusLine field, so code in this package can reach the
		// status line.
		statusLine = _statusLine;
		return statusLine;
	}

	public final void setTrayTooltip(String text) {
		// No tray item exists when the display has no system tray, and the call then does nothing.
		if (trayItem != null){
			trayItem.setToolTipText(text);
		}
	}

	/**
	 * Configure the shell.
	 * @param _shell
	 */
	protected void configureShell(Shell _shell) {
		// JFace calls this while creating the shell, before createContents.
		super.configureShell(_shell);
		shell = _shell;
		_shell.setText("Cyvaza Binaries Newsgroups Reader");
		_shell.setSize(1000, 900);
		_shell.setImage(ImageCache.getImage(ImageDescriptor.createFromFile(MainWindow.class, "/logo.png")));
		_shell.addDisposeListener(new ShellDisposeListener(this));
		
		// setup the system tray
		
		systemTray = _shell.getDisplay().getSystemTray();
		// getSystemTray returns null where the platform has no tray, and trayAvailable records
		// which case applied.
		if (systemTray == null) {
			trayAvailable = false;
		} else {
			trayAvailable = true;
			trayItem = new TrayItem(systemTray, SWT.NULL);
			trayItem.setToolTipText("Cyvaza Reader");
			trayItem.addListener(SWT.Show, new TrayClickListener(this));
			trayItem.addListener(SWT.Hide, new IdleEventListener(this));
			trayItem.addListener(SWT.Selection, new PassiveEventListener(this));
			trayItem.addListener(SWT.DefaultSelection, new ShowShellListener(this));

			Menu menu = new Menu(_shell, SWT.POP_UP);
			MenuItem item = new MenuItem(menu, SWT.POP_UP);
			item.setText(Messages.getInstance().translate("Show_Hide"));
			item.addListener(SWT.Selection, new ToggleShellListener(this));

			item = new MenuItem(menu, SWT.POP_UP);
			item.setText(Messages.getInstance().translate("Exit"));
			item.addListener(SWT.Selection, new ExitListener(this));

			// The pop-up menu is handed to the MenuDetect listener rather than attached to the
			// tray item directly.
			trayItem.addListener(SWT.MenuDetect, new ShowMenuListener(this, menu));
			trayItem.setImage(ImageCache.getImage(ImageDescriptor.createFromFile(MainWindow.class, "/logo.png")));
		}
	}

	/**
	 * Return the initial size of the window.
	 */
	protected Point getInitialSize() {
		// Matches the size set in configureShell.
		return new Point(1000, 900);
	}

	/**
	 * Title parts written by setTitle and setTitleSuffix, each of which then calls updateTitle.
	 */
	String titleSuffix = "";
	String titleText = "";
	
	private void updateTitle(){
		// The runnable is queued with asyncExec, so setTitle and setTitleSuffix may be called from
		// any thread.
		getInstance().getShell().getDisplay().asyncExec(new ErrorMessageRunnable(this));
	}
	
	public final void setTitle(String s){
		titleText = s;
		updateTitle();
	}

	protected void handleShellCloseEvent() {
		// Without a system tray the close request is dropped here; with one, the default JFace
		// close handling runs.
		if (trayAvailable)
			super.handleShellCloseEvent();
	}

	private StatusClearThread updateThread = new StatusClearThread(this, null);

	public final void setTitleSuffix(String s) {
		// A suffix "abc" is stored as " - abc"; updateThread is then notified through markActive.
		titleSuffix = " - " + s;
		updateTitle();
		updateThread.markActive();
	}

	public final Shell getMainShell() {
		// The shell captured in configureShell, which is null before the window is created.
		return shell;
	}
}
