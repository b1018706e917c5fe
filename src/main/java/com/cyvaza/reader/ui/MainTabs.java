/*
 * Singleton that builds the main tab folder: tab 0 shows a page grid of images, and tab 1 shows a
 * slide show with back and forward buttons above a page widget. createControl must run first,
 * because showSlideShow, showPrevious, showNext and showImagesTab use tabFolder and pageView,
 * which stay null until then. showPage queues a ServerRefreshTask for its entry on the display
 * thread. The slide show methods change the widgets directly, so, as with any SWT widget, they
 * must be called on that thread.
 */
package com.cyvaza.reader.ui;

import com.cyvaza.reader.FileClassifier;
import com.cyvaza.reader.FileEntry;
import com.cyvaza.reader.page.PageGrid;
import com.cyvaza.reader.page.PageWidget;
import com.cyvaza.reader.util.ImageCache;
import com.cyvaza.reader.util.Messages;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public final class MainTabs {
      /**
       * Image grid of tab 0; null until createControl runs.
       */
      PageGrid imageBrowser = null;
      private static MainTabs instance = null;
      private CTabFolder tabFolder = null;
      /**
       * Page widget of the slide show tab; also null until createControl runs.
       */
      PageWidget pageView = null;
      private CTabItem imagesTab = null;

      private MainTabs() {
          super();
      }

      /**
       * Gets the single instance of {@link MainTabs}.
       * 
       * @return single instance of {@link MainTabs}
       */
      public static MainTabs getInstance() {
          if(instance == null) {
              instance = new MainTabs();
          }
          return instance;
      }


      public final void showPage(FileEntry entry) {
          final FileEntry fileEntry = entry;
          // asyncExec returns at once and the task runs later on the UI thread, so this method can
          // be called from other threads.
          final Display display = MainWindow.getInstance().getShell().getDisplay();
          display.asyncExec(new ServerRefreshTask(this, fileEntry));
    }

      /**
       * Creates the SWT control for this tab item.
       * 
       * @param parent -
       *            the parent control
       * @return Composite - parent composite of this tab item
       */
      public final Composite createControl(Composite parent) {
          Composite composite = new Composite(parent, SWT.NONE);
          FillLayout layoutComposite = new FillLayout();
          composite.setLayout(layoutComposite);

          tabFolder = new CTabFolder(composite, SWT.BORDER);
          GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
          tabFolder.setLayoutData(gd);
          tabFolder.setSimple(false);
          tabFolder.setUnselectedImageVisible(true);
          tabFolder.setUnselectedCloseVisible(true);

          // Adds the composite widget that displays the images
          imageBrowser = new PageGrid(tabFolder, 4, 3);
          
          // Tabs are created in this order, which fixes index 0 for images and index 1 for the
          // slide show; setSelection relies on these indices.
          imagesTab = new CTabItem(tabFolder, SWT.NONE);
          Messages.getInstance();
          imagesTab.setText(Messages.translate("Images"));
          imagesTab.setImage(ImageCache.getImage(ImageDescriptor.createFromFile(MainWindow.class,
            "/wi0029-24.gif")));
          // The grid was created with the folder as its parent, which a CTabItem control must
          // have.
          imagesTab.setControl(imageBrowser);

          CTabItem slideShowTab = new CTabItem(tabFolder, SWT.NONE);
          Messages.getInstance();
          slideShowTab.setText(Messages.translate("Slide_Show"));
          slideShowTab.setImage(ImageCache.getImage(ImageDescriptor.createFromFile(MainWindow.class,
                  "/wi0169-24.gif")));
          GridLayout grid = new GridLayout();
          grid.numColumns = 1;
          // Also parented to the folder, so it can serve as the control of the slide show tab.
          Composite slideShowComp = new Composite(tabFolder, SWT.NONE);
          slideShowComp.setLayout(grid);
          slideShowTab.setControl(slideShowComp);
          ToolBar bar = new ToolBar(slideShowComp, SWT.FLAT);
          ToolItem backTab = new ToolItem(bar, SWT.PUSH);
          Messages.getInstance();
          backTab.setText(Messages.translate("back"));
          backTab.setImage(ImageCache.getImage(ImageDescriptor.createFromFile(MainWindow.class,
              "/ni0036-24.gif")));

          ToolItem forwardTab = new ToolItem(bar, SWT.PUSH);
          Messages.getInstance();
          forwardTab.setText(Messages.translate("forward"));
          forwardTab.setImage(ImageCache.getImage(ImageDescriptor.createFromFile(MainWindow.class,
              "/ni0040-24.gif")));
          pageView = new PageWidget(slideShowComp, false);
          GridData pageGrid = new GridData();
          pageGrid.horizontalAlignment = SWT.FILL;
          pageGrid.verticalAlignment = SWT.FILL;
          pageGrid.horizontalSpan = 3;
          pageGrid.grabExcessHorizontalSpace = true;
          pageGrid.grabExcessVerticalSpace = true;
          pageView.setLayoutData(pageGrid);

          // Opens on the images tab, while focus goes to the page widget on the hidden slide show
          // tab.
          tabFolder.setSelection(0);
          pageView.setFocus();

          // One listener instance is registered for both buttons and is given both items.
          Listener listener = new ToolbarClickListener(this ,
                  backTab, forwardTab);

          backTab.addListener(SWT.Selection, listener);
          forwardTab.addListener(SWT.Selection, listener);
          return composite;
      }

      public final void showSlideShow(FileEntry entry) {
          FileEntry fileEntry = entry;
          // Loads the entry before switching to tab 1, so the tab shows it when it appears, then
          // gives the page widget keyboard focus.
          pageView.setItem(fileEntry);
          tabFolder.setSelection(1);
          pageView.setFocus();
          
      }

      public final void showPrevious(FileEntry fileEntry) {
          // The page changes only when FileClassifier returns an entry; if it returns none, the
          // current page stays and only focus is reset.
          FileEntry previous = FileClassifier.getInstance().getNext(fileEntry);
          if(previous != null) {
              pageView.setItem(previous);
          }
          pageView.setFocus();
      }

      public final void showImagesTab() {
          // Index 0 is the images tab, the first tab created.
          tabFolder.setSelection(0);
      }

      public final void showNext(FileEntry fileEntry) {
          // As in showPrevious, a null result keeps the current page.
          FileEntry next = FileClassifier.getInstance().getPrevious(fileEntry);
          if(next != null) {
              pageView.setItem(next);
          }
          pageView.setFocus();
      }
 }
