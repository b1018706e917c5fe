/*
 * Builds the newsgroup UI as one shared panel with two tabs: the favorites list, filled from the
 * subscription list, and the list of all groups with a search box, an update button and a refresh
 * button. Listener classes hold this panel and call back into it. Group list downloads reach it
 * through accept, which hands progress to the UI thread. The loading, updating and initialized
 * flags guard re-entry, and searchQuery and filtered keep the current search so that a later
 * refresh can repeat it.
 */
package com.cyvaza.reader.ui;

import com.cyvaza.reader.Receiver;
import com.cyvaza.reader.ServerSettings;
import com.cyvaza.reader.cache.SubscriptionList;
import com.cyvaza.reader.download.GroupListTask;
import com.cyvaza.reader.download.TaskQueue;
import com.cyvaza.reader.ui2.ServerWizard;
import com.cyvaza.reader.util.ImageCache;
import com.cyvaza.reader.util.Messages;

import java.util.Vector;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * A single instance is shared through getInstance, and the constructor is private.
 */
public final class GroupsPanel implements Receiver {
  TableViewer allGroupsViewer = null;
  TableViewer favoritesViewer = null;
  Text searchText;
  private Button searchButton;
  private static GroupsPanel instance = null;
  TabFolder tabFolder = null;
  private Image allGroupsIcon = null;
  private Image favoritesIcon = null;
  /**
   * Set by loadGroups just before a reload starts, so a later call without force skips the reload
   * while this is still true.
   */
  public boolean loading = false;
  /**
   * Set after the first call to refreshFavorites. After that, a call without force only switches
   * tabs.
   */
  private boolean initialized = false;

  Vector groupItems = new Vector();
  Vector favoriteGroups = new Vector();
  boolean filtered = false;
  /**
   * Holds the last query passed to loadGroups, with an empty string stored as null. Together with
   * filtered, it lets RefreshTask2 repeat the same search.
   */
  String searchQuery = null;

  ToolItem refreshItem = null;
  int pendingRequests = 0;
  /**
   * One task object is reused for every update. updateGroups resets its fields only while the task
   * queue does not hold it.
   */
  GroupListTask groupListTask = new GroupListTask();
  /**
   * Blocks nested calls to updateGroups. The message box and wizard run their own event loops, so
   * their events could call it again before it returns.
   */
  boolean updating = false;

  /**
   * Returns the shared instance of this class.
   */
  public static GroupsPanel getInstance() {
    // Created on first use. No lock is taken.
    if (instance == null) {
      instance = new GroupsPanel();
    }
    return instance;
  }

  /**
   * Creates a new instance of this class.
   */
  private GroupsPanel() {
  }

  /**
   * When already initialized and not forced, this only selects tab 1 of the main window's tab
   * folder. Otherwise it reloads the subscriptions and queues a RefreshItemCountTask to run later
   * on the UI thread.
   */
  void refreshFavorites(boolean force) {
    if (initialized && !force) {
      MainWindow.getInstance().mainTabFolder.setSelection(1);
    }
    else {
      favoriteGroups = SubscriptionList.getInstance().getSubscriptions();
      MainWindow.getInstance().getShell().getDisplay().
          asyncExec(new RefreshItemCountTask(this));
    }
    initialized = true;
  }

  /**
   * Create the main GUI components.
   */
  public Composite createContents(Composite parent) {
    //The main container
    Composite c = new Composite(parent, SWT.NONE);
    c.setLayout(new FillLayout());

    // Icons are loaded from the classpath of MainWindow through ImageCache.
    favoritesIcon = ImageCache.getImage(ImageDescriptor.createFromFile(com.cyvaza.reader.ui.MainWindow.class, "/ni0043-24.gif"));
    allGroupsIcon = ImageCache.getImage(ImageDescriptor.createFromFile(com.cyvaza.reader.ui.MainWindow.class, "/nd0060-24.gif"));
    ImageCache.getImage(ImageDescriptor.createFromFile(com.cyvaza.reader.ui.MainWindow.class, "/ni0102-24.gif"));

    //A tab folder
    GridData gd;
    tabFolder = new TabFolder(c, SWT.BORDER);
    tabFolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
    tabFolder.addSelectionListener(new BusySelectionListener(this));

    new GridData();
    TabItem tabFavs = new TabItem(tabFolder, SWT.NONE);
    tabFavs.setText(Messages.getInstance().translate("My_Favorites"));
    tabFavs.setImage(favoritesIcon);
    OpenSelectedOnEventListener openCommand = new OpenSelectedOnEventListener(this);
    Composite panelFavorites = new Composite(tabFolder, SWT.NONE);
    GridLayout layout = new GridLayout();
    layout.numColumns = 1;
    panelFavorites.setLayout(layout);
    tabFavs.setControl(panelFavorites);

    // A VIRTUAL table creates its rows empty. It fills each row only when its SetData event fires,
    // which ListItemTextListener handles.
    favoritesViewer = new TableViewer(panelFavorites, SWT.VIRTUAL | SWT.FULL_SELECTION | SWT.BORDER);
    favoritesViewer.getTable().addListener(SWT.SetData, new ListItemTextListener(GroupsPanel.this));
    favoritesViewer.addDoubleClickListener(new ListDoubleClickListener(this));
    gd = new GridData();
    gd = new GridData();
    gd.horizontalAlignment = GridData.FILL;
    gd.verticalAlignment = GridData.FILL;
    gd.horizontalSpan = 0;
    gd.grabExcessHorizontalSpace = true;
    gd.grabExcessVerticalSpace = true;

    TableLayout layout2 = new TableLayout();
    // A single column with weight 100 takes the whole table width.
    layout2.addColumnData(new ColumnWeightData(100, true));
    favoritesViewer.getTable().setLayout(layout2);
    favoritesViewer.getTable().setLinesVisible(false);
    favoritesViewer.getTable().setHeaderVisible(true);
    favoritesViewer.getTable().setLayoutData(gd);
    TableColumn column_01 = new TableColumn(favoritesViewer.getTable(), SWT.LEFT);
    column_01.setText(Messages.getInstance().translate("Newsgroup_name")); //$NON-NLS-1$

    column_01.addSelectionListener(new BusySelectionAdapter(this));

    /*
     * popup menu
     */
    Menu popupMenu = new Menu(parent.getShell(), SWT.POP_UP);
    MenuItem item01 = new MenuItem(popupMenu, SWT.PUSH);
    item01.setText(Messages.getInstance().translate("Open_Group"));
    item01.addListener(SWT.Selection, openCommand);

    BusyEventListener removeCommand = new BusyEventListener(GroupsPanel.this);
    MenuItem item02 = new MenuItem(popupMenu, SWT.PUSH);
    item02.setText(Messages.getInstance().translate("Remove_from_My_Favorites"));
    item02.addListener(SWT.Selection, removeCommand);

    favoritesViewer.getTable().setMenu(popupMenu);

    // Forced, so the subscriptions load on the first build too. It must run before the tab
    // selection at the end, which checks favoriteGroups.size().
    refreshFavorites(true);

    TabItem tabAll = new TabItem(tabFolder, SWT.NONE);
    tabAll.setText(Messages.getInstance().translate("All_Groups"));
    tabAll.setImage(allGroupsIcon);
    // This selection is temporary. The check at the end of this method makes the final choice
    // between the two tabs.
    tabFolder.setSelection(0);
    Composite panelAll = new Composite(tabFolder, SWT.NONE);
    tabAll.setControl(panelAll);
    GridLayout layout1 = new GridLayout();
    layout1.numColumns = 1;
    gd = new GridData();
    gd.horizontalAlignment = GridData.FILL;
    gd.verticalAlignment = GridData.FILL;
    gd.horizontalSpan = 0;
    gd.grabExcessHorizontalSpace = true;
    panelAll.setLayout(layout1);
    panelAll.setLayoutData(gd);

    /*
     * Main toolbar
     */
    ToggleFlagListener toggleFlagCommand = new ToggleFlagListener(GroupsPanel.this);

    ToolBar toolBar = new ToolBar(panelAll, SWT.FLAT);
    ToolItem toolUpdate = new ToolItem(toolBar, SWT.PUSH);
    toolUpdate.setText(Messages.getInstance().translate("Update_Groups_from_server"));
    toolUpdate.addListener(SWT.Selection, toggleFlagCommand);
    toolUpdate.setImage(ImageCache.getImage(ImageDescriptor.createFromFile(com.cyvaza.reader.ui.MainWindow.class, "/nd0042-24.gif")));
    refreshItem = new ToolItem(toolBar, SWT.PUSH);
    refreshItem.setText(Messages.getInstance().translate("Refresh_the_list"));

    AsyncEventListener lo = new AsyncEventListener(GroupsPanel.this);
    refreshItem.addListener(SWT.Selection, lo);

    refreshItem.setImage(ImageCache.getImage(ImageDescriptor.createFromFile(com.cyvaza.reader.ui.MainWindow.class, "/ni0108-24.gif")));
    gd = new GridData();
    gd.horizontalAlignment = GridData.FILL;
    gd.verticalAlignment = GridData.FILL;
    gd.horizontalSpan = 0;
    gd.grabExcessHorizontalSpace = true;
    gd.grabExcessVerticalSpace = true;

    Composite cSearch = new Composite(panelAll, SWT.NONE);
    GridLayout layout0 = new GridLayout();
    layout0.numColumns = 2;
    layout0.horizontalSpacing = 8;
    cSearch.setLayout(layout0);
    gd = new GridData();
    gd.horizontalSpan = 0;
    gd.horizontalAlignment = GridData.FILL;
    gd.verticalAlignment = GridData.FILL;
    cSearch.setLayoutData(gd);

    searchText = new Text(cSearch, SWT.BORDER);
    gd = new GridData();
    gd.widthHint = 250;
    searchText.setLayoutData(gd);
    searchText.setText(""); //$NON-NLS-1$
    // The search box accepts at most 100 characters. An Enter key press is handled by
    // EnterKeyListener.
    searchText.setTextLimit(100);
    searchText.addKeyListener(new EnterKeyListener(GroupsPanel.this));

    searchButton = new Button(cSearch, SWT.NONE);
    searchButton.setText(Messages.getInstance().translate("Search"));
    searchButton.addSelectionListener(new WaitSelectionAdapter(GroupsPanel.this));

    //Setting up the table component.
    gd = new GridData();
    gd.horizontalAlignment = GridData.FILL;
    gd.verticalAlignment = GridData.FILL;
    gd.horizontalSpan = 0;
    gd.grabExcessHorizontalSpace = true;
    gd.grabExcessVerticalSpace = true;
    // The CHECK style puts a checkbox on each row. Because the table is VIRTUAL, ItemCheckUpdater
    // fills the rows and their check state on SetData.
    allGroupsViewer = new TableViewer(panelAll, SWT.CHECK | SWT.VIRTUAL | SWT.FULL_SELECTION | SWT.BORDER);
    allGroupsViewer.getTable().addListener(SWT.Selection, new SpaceToggleListener(GroupsPanel.this));
    allGroupsViewer.getTable().addListener(SWT.SetData, new ItemCheckUpdater(GroupsPanel.this));
    allGroupsViewer.addDoubleClickListener(new DoubleClickHandler(GroupsPanel.this));

    TableLayout layout3 = new TableLayout();
    // With weights 80 and 10, the name column gets 80/90 of the width, about 89%, and the message
    // column gets the rest.
    layout3.addColumnData(new ColumnWeightData(80, true));
    layout3.addColumnData(new ColumnWeightData(10, true));
    allGroupsViewer.getTable().setLayout(layout3);
    allGroupsViewer.getTable().setLinesVisible(false);
    allGroupsViewer.getTable().setHeaderVisible(true);
    allGroupsViewer.getTable().setLayoutData(gd);

    TableColumn column1 = new TableColumn(allGroupsViewer.getTable(), SWT.CENTER);
    column1.setText(Messages.getInstance().translate("Groups_name")); //$NON-NLS-1$
    column1.addSelectionListener(new IndicatorSelectionAdapter(this));
    TableColumn column2 = new TableColumn(allGroupsViewer.getTable(), SWT.LEFT);
    column2.setText(Messages.getInstance().translate("Messages"));
    column2.addSelectionListener(new BusySelectionAdapter2(this));

    ServerCheckListener addRemove = new ServerCheckListener(GroupsPanel.this);
    ServerSelectionListener openGroup = new ServerSelectionListener(GroupsPanel.this);
    //Setting up the popup menu
    popupMenu = new Menu(parent.getShell(), SWT.POP_UP);
    item02 = new MenuItem(popupMenu, SWT.PUSH);
    item02.setText(Messages.getInstance().translate("Open"));
    item02.addListener(SWT.Selection, openGroup);

    item01 = new MenuItem(popupMenu, SWT.PUSH);
    item01.setText(Messages.getInstance().translate("addremove"));
    item01.addListener(SWT.Selection, addRemove);
    allGroupsViewer.getTable().setMenu(popupMenu);

    //show the favorites tab when there are favorite newsgroups
    if (favoriteGroups.size() > 0)
      tabFolder.setSelection(0);
    else
      tabFolder.setSelection(1);

    // When there are no subscriptions, the user starts on the All Groups tab at index 1.
    return c;
  }

  /**
   * Receives a progress value and forwards it to the UI thread.
   * @param value An {@link Integer} progress value.
   */
  public void accept(Object value) {
    // The value must be an Integer, or the cast throws ClassCastException. SWT widgets may only be
    // touched on the UI thread, so the icon update is posted there with asyncExec.
    Integer val = (Integer) value;
    MainWindow.getInstance().getShell().getDisplay().asyncExec(new RefreshIconTask(this, val));
  }

  /**
   * The argument is ignored. The counter is always set to zero and 0 is returned.
   */
  int resetPendingRequests(int value) {
    pendingRequests = 0;
    return 0;
  }

  /**
   * Asks for confirmation (unless silent), makes sure a server is configured
   * and queues the task that retrieves the list of groups.
   */
  void updateGroups(boolean silent) {
    // A call made while another is running does nothing.
    if (!updating) {
      updating = true;
      // Leaving this labeled block with break, when the user answers No, still reaches the line
      // that clears updating.
      confirm: {
        if (!silent) {
          MessageBox messageBox = new MessageBox(MainWindow.getInstance().getShell(), SWT.YES | SWT.NO);
          messageBox.setMessage(Messages.getInstance().translate("wantdownload") + "\n ");
          if (messageBox.open() == SWT.NO) {
            break confirm;
          }
        }
        // With no server configured, the setup wizard opens modally first.
        if (ServerSettings.getInstance().getConfig() == null) {
          ServerWizard wizard = new ServerWizard();
          WizardDialog dialog = new WizardDialog(MainWindow.getInstance().getShell(), wizard);
          wizard.dialog = dialog;
          dialog.open();
        }
        // The config is checked a second time because the user may close the wizard without
        // creating one.
        if (ServerSettings.getInstance().getConfig() != null) {
          // The task is only reset when it is not queued (indexOfJob returns -1), so a queued task
          // keeps its state.
          if (TaskQueue.getInstance().indexOfJob(groupListTask) == -1) {
            // The task gets status code 1, a group count of 0, a translated name, the inactive
            // state and this panel as its progress listener. It is then removed from the download
            // panel, and the group list and table are emptied.
            groupListTask.getStatus().setCode(1);
            groupListTask.setGroupCount(0);
            groupListTask.setName(Messages.getInstance().translate("retrievinglist"));
            groupListTask.setActive(false);
            groupListTask.setListener(this);
            DownloadPanel.getInstance().removeDownload(groupListTask);
            groupItems.clear();
            allGroupsViewer.setItemCount(0);
            allGroupsViewer.getTable().removeAll();
          }
        }
        else {
          // Still no server after the wizard, so the main window is switched to tab 1.
          MainWindow.getInstance().mainTabFolder.setSelection(1);
        }
      }
      // Reached on every normal path, including the early break.
      updating = false;
    }
  }

  ServerSettings getServerSettings() {
    return ServerSettings.getInstance();
  }

  /**
   * Reloads the list of all groups using the given search query and filter flag.
   */
  void loadGroups(boolean force, String query, boolean filter) {
    // The query is stored even when the reload below is skipped.
    searchQuery = query;
    // Example: loadGroups(false, "", true) while loading is false clears the table, stores
    // searchQuery as null and filtered as true, then runs the reload. Called again while loading
    // is still true, it only updates searchQuery, unless force is true.
    if (!loading || force) {
      allGroupsViewer.getTable().removeAll();
      if (query != null && query.equals("")) {
        searchQuery = null;
      }
      filtered = filter;
      // With no server configured, tab 1 of the main window is selected, but the reload still
      // runs.
      if (ServerSettings.getInstance().getConfig() == null) {
        MainWindow.getInstance().mainTabFolder.setSelection(1);
      }
      ReloadItemsTask reloadTask = new ReloadItemsTask(this);
      loading = true;
      // The reload task runs synchronously on the UI thread behind a busy cursor.
      BusyIndicator.showWhile(MainWindow.getInstance().getShell().getDisplay(), reloadTask);
    }
  }

  /**
   * The flag is ignored, and the favorites are always reloaded by force.
   */
  void reloadFavorites(boolean flag) {
    refreshFavorites(true);
  }
}
