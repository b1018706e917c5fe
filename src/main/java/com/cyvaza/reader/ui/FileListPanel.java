/*
 * Builds and holds the single file-list panel: a toolbar with clean and folder buttons, a
 * two-column virtual table of files with a launch pop-up menu, and the logic for adding, launching
 * and labelling file entries. openFile checks that the path exists, then posts the table update to
 * the display thread and queues the path for archive post-processing. launchFile picks an external
 * command from preferences by subtype. The toolbar, table and menu listeners each receive this
 * panel, so they reach fileViewer through it.
 */
package com.cyvaza.reader.ui;

import com.cyvaza.reader.FileEntry;
import com.cyvaza.reader.postprocess.ArchiveQueue;
import com.cyvaza.reader.util.ImageCache;
import com.cyvaza.reader.util.Messages;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public final class FileListPanel
{
  private Composite panel = null;

  /**
   * Package-visible so the listeners and tasks given this panel can reach the table.
   */
  TableViewer fileViewer = null;
  private ToolItem cleanItem = null;
  private ToolItem folderItem = null;
  private Image cleanImage;
  private Image folderImage;

  private static FileListPanel instance = null;

  /**
   * Creates the panel lazily on first call; every later call returns the same object.
   */
  public static FileListPanel getInstance()
  {
    if(instance == null)
      instance = new FileListPanel();
    return instance;
  }

  /**
   * Loads both toolbar icons through the image cache once, when the singleton is created.
   */
  private FileListPanel()
  {
    cleanImage = ImageCache.getImage(ImageDescriptor.createFromFile(MainWindow.class, "/ei0054-24.gif"));
    folderImage = ImageCache.getImage(ImageDescriptor.createFromFile(MainWindow.class, "/ni0049-24.gif"));
  }

  public final Composite createControl(Composite parent)
  {
    // A second call returns the existing composite and builds nothing, whatever parent is passed.
    if(panel != null)
      return panel;

    panel = new Composite(parent, SWT.NONE);

    GridLayout layout = new GridLayout();
    layout.numColumns = 1;
    
    panel.setLayout(layout);
    
    ClearTableListener clearTableListener = new ClearTableListener(this);
    FolderCommandListener folderListener = new FolderCommandListener(this);
    OpenSelectedListener openSelectedListener = new OpenSelectedListener(this);

    ToolBar toolbar = new ToolBar(panel, SWT.FLAT);
    
    cleanItem = new ToolItem(toolbar, SWT.PUSH);
    cleanItem.setText(Messages.getInstance().translate("Clean"));
    cleanItem.addListener(SWT.Selection, clearTableListener);
    cleanItem.setImage(cleanImage);
    
    folderItem= new ToolItem(toolbar, SWT.PUSH);
    folderItem.setText(Messages.getInstance().translate("Folder"));
    folderItem.addListener(SWT.Selection, folderListener);
    folderItem.setImage(folderImage);
    GridData gd_cleanToolBar = new GridData();
    gd_cleanToolBar.horizontalSpan = 3;
    
    GridData gd_fileList = new GridData();
    gd_fileList.horizontalAlignment = SWT.FILL;
    gd_fileList.horizontalSpan = 0;
    gd_fileList.grabExcessHorizontalSpace = true;

    GridData gd_table = new GridData();
    gd_table.horizontalAlignment = SWT.FILL;
    gd_table.verticalAlignment = SWT.FILL;
    gd_table.horizontalSpan = 0;
    gd_table.grabExcessHorizontalSpace = true;
    gd_table.grabExcessVerticalSpace = true;

    // VIRTUAL lets the table create rows only as they are shown; MULTI and FULL_SELECTION allow
    // several whole rows to be selected.
    fileViewer = new TableViewer(panel, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL);
    fileViewer.getTable().setLinesVisible(true);
    fileViewer.getTable().setHeaderVisible(false);
    fileViewer.getTable().setLayoutData(gd_table);
    fileViewer.getTable().addListener(SWT.Resize, new TableLayoutListener(this));
    fileViewer.addDoubleClickListener(new DoubleClickOpenListener(this));
    
    // Column 0 holds the file and column 1 its type; the header is hidden, so these texts never
    // appear.
    TableColumn tableColumn = new TableColumn(fileViewer.getTable(), SWT.LEFT);
    tableColumn.setText("File");
    TableColumn tableColumn1= new TableColumn(fileViewer.getTable(), SWT.LEFT);
    tableColumn1.setText("Type");

    Menu menu1 = new Menu(parent.getShell(), SWT.POP_UP);
    MenuItem launchItem = new MenuItem(menu1, SWT.PUSH);
    launchItem.setText(Messages.getInstance().translate("Launch"));
    launchItem.addListener(SWT.Selection, openSelectedListener);
    
    fileViewer.getTable().setMenu(menu1);
    
    return panel;
  }

  /**
   * Synchronized so calls from several threads run one at a time; the table change is posted with
   * asyncExec because SWT widgets may only be touched on the display thread. A path that does not
   * exist is ignored, and any exception is only printed.
   */
  public final synchronized void openFile(FileEntry f)
  {
    try
    {
      File qFile = new File(f.name); 
      if(qFile.exists())
      {
        MainWindow.getInstance().getShell().getDisplay().asyncExec(new AddItemTask(this, f));
        ArchiveQueue.getInstance().enqueue(f.name);
      }
    }
    catch(Exception qEx)
    {
      qEx.printStackTrace();
    }
  }

  // Runs the command configured for the file's type with the file path as argument
  void launchFile(FileEntry f)
  {
    String command;
    // Subtype picks the preference key: 6 audio, 5 video, 0 pdf, 2 zip, 3 txt, 1 par, anything
    // else exec.other.
    if(f.subtype == 6)
      command = PreferencesManager.getInstance().store.getString("exec.audio");
    else if(f.subtype == 5)
      command = PreferencesManager.getInstance().store.getString("exec.video");
    else if(f.subtype == 0)
      command = PreferencesManager.getInstance().store.getString("exec.pdf");
    else if(f.subtype == 2)
      command = PreferencesManager.getInstance().store.getString("exec.zip");
    else if(f.subtype == 3)
      command = PreferencesManager.getInstance().store.getString("exec.txt");
    else if(f.subtype == 1)
      command = PreferencesManager.getInstance().store.getString("exec.par");
    else
      command = PreferencesManager.getInstance().store.getString("exec.other");

    List<String> commandLine = new ArrayList<String>();
    // The command is split on whitespace and the file path is appended as the last argument:
    // exec.pdf set to "viewer -q" runs viewer, -q, path. With a null command only the path itself
    // is run.
    if(command != null)
    {
      StringTokenizer tokens = new StringTokenizer(command);
      while(tokens.hasMoreTokens())
        commandLine.add(tokens.nextToken());
    }
    commandLine.add(f.name);
    try
    {
      // exec starts the process without waiting for it; a failure to start is only printed.
      Runtime.getRuntime().exec(commandLine.toArray(new String[commandLine.size()]));
    }
    catch(IOException ioEx)
    {
      ioEx.printStackTrace();
    }
  }

  /**
   * The type is checked before the subtype, so a file with a matching type never gets the archive or
   * par label. With no match the label is empty.
   */
  String getTypeLabel(FileEntry f)
  {
    if(f.type == 1)
      return Messages.getInstance().translate("audio");
    if(f.type == 3)
      return Messages.getInstance().translate("txt/book");
    if(f.type == 2)
      return Messages.getInstance().translate("image");
    if(f.type == 0)
      return Messages.getInstance().translate("video");
    if(f.subtype == 2)
      return Messages.getInstance().translate("archive");
    if(f.subtype == 1)
      return Messages.getInstance().translate("par/par2");
    return "";
  }
}
