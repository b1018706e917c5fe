/*
 * Builds one shared embedded-browser pane: a toolbar of six push buttons above an SWT Browser and
 * a loading label, all in one grid column. getInstance hands out the single instance, and navigate
 * has no effect until createContents has created the browser. All six buttons share one
 * NavigationToolListener, and the location and progress listeners are given this panel so they can
 * reach its browser and loadingLabel. If creating the Browser or any later step throws, the panel
 * marks itself unavailable and returns null instead of the pane.
 */
package com.cyvaza.reader.ui;

import com.cyvaza.reader.CyvazaReader;
import com.cyvaza.reader.util.ImageCache;
import com.cyvaza.reader.util.Messages;

import java.io.File;
import java.io.IOException;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public final class BrowserPanel {
	/**
	 * Read once when the class loads, so a later change to the "lang" preference is not seen
	 * unless this field is reassigned; the trailing slash lets it be joined straight into a path.
	 */
	public static String languagePrefix = PreferencesManager.getInstance().store.getString("lang") + "/";
	/**
	 * Page names carry the application version as a query parameter, so each version requests a
	 * different URL.
	 */
	public static final String indexPage = "index.html?version=" + CyvazaReader.version;
	public static final String indexersPage = "indexers.html?version=" + CyvazaReader.version;
	public static final String providersPage = "providers.html?version=" + CyvazaReader.version;

	/**
	 * Null until createContents creates it; navigate checks for this and does nothing meanwhile.
	 */
	Browser browser = null;
	
	private boolean available = true;
	Label loadingLabel = null;

	private ToolBar toolBar;
	
	static private BrowserPanel instance = null;

	/**
	 * Creates the instance on the first call and returns it on every later call; there is no
	 * locking, so this relies on callers using a single thread.
	 */
	static public BrowserPanel getInstance() {
		if (instance == null)
			instance = new BrowserPanel();
		return instance;
	}
	
	private BrowserPanel() {
		File dir1 = new File (".");
		try {
			dir1.getCanonicalPath();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * navigates to the given url
	 * @param url url (absolute) to navigate to
	 */
	public final void navigate(String url){
		// Calls made before createContents, or after it failed, are silently ignored.
		if (browser != null) {
			browser.setUrl(url);
		}
	}
	
	/**
	 * Creates the contents of the browser pane.
	 * @param container the parent composite container
	 * @return the browser pane's parent composite
	 */
	public final Composite createContents(Composite container) {

		Composite pane = new Composite(container, SWT.NONE);
		GridLayout fillLayout = new GridLayout();
		fillLayout.numColumns = 1;
		pane.setLayout(fillLayout);

		toolBar = new ToolBar(pane, SWT.FLAT);

		final ToolItem backItem = new ToolItem(toolBar, SWT.PUSH);
		backItem.setText(Messages.getInstance().translate("back"));
		// Icons are loaded from the classpath root relative to MainWindow and passed through
		// ImageCache.
		backItem.setImage(ImageCache.getImage(ImageDescriptor.createFromFile(MainWindow.class, "/ni0036-24.gif")));
		final ToolItem forwardItem = new ToolItem(toolBar, SWT.PUSH);
		forwardItem.setText(Messages.getInstance().translate("forward"));
		forwardItem.setImage(ImageCache.getImage(ImageDescriptor.createFromFile(MainWindow.class, "/ni0040-24.gif")));
		final ToolItem stopItem = new ToolItem(toolBar, SWT.PUSH);
		stopItem.setText(Messages.getInstance().translate("stop"));
		stopItem.setImage(ImageCache.getImage(ImageDescriptor.createFromFile(MainWindow.class, "/ni0072-24.gif")));
		final ToolItem refreshItem = new ToolItem(toolBar, SWT.PUSH);
		refreshItem.setText(Messages.getInstance().translate("refresh"));
		refreshItem.setImage(ImageCache.getImage(ImageDescriptor.createFromFile(MainWindow.class, "/ni0108-24.gif")));
		final ToolItem homeItem = new ToolItem(toolBar, SWT.PUSH);
		homeItem.setText(Messages.getInstance().translate("home"));
		homeItem.setImage(ImageCache.getImage(ImageDescriptor.createFromFile(MainWindow.class, "/logo.png")));
		
		final ToolItem helpItem = new ToolItem(toolBar, SWT.PUSH);
		helpItem.setText(Messages.getInstance().translate("binaries_search"));
		helpItem.setImage(ImageCache.getImage(ImageDescriptor.createFromFile(MainWindow.class, "/search.gif")));
		
		GridData toolbarGrid = new GridData ();
		toolbarGrid.horizontalSpan = 3;
		toolBar.setLayoutData(toolbarGrid);

		GridData spacerGrid = new GridData ();
		spacerGrid.horizontalAlignment = SWT.FILL;
		spacerGrid.horizontalSpan = 2;
		spacerGrid.grabExcessHorizontalSpace = true;
		
		// Everything from here on needs a working native browser, and SWT throws an error when
		// none is available, which is why any Throwable is caught.
		try {
			browser = new Browser(pane, SWT.NONE);
			// Fills and grabs space in both directions so the browser takes whatever room the
			// toolbar leaves.
			GridData browserGrid = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1);
			browser.setLayoutData(browserGrid);
			
			// One listener instance is shared by all six buttons and is constructed with this
			// panel and each of them.
			NavigationToolListener toolbarListener = new NavigationToolListener(this, backItem, forwardItem, stopItem, refreshItem, homeItem, helpItem);
						
			browser.addLocationListener(new NoOpLocationListener(this));
			backItem.addListener (SWT.Selection, toolbarListener);
			forwardItem.addListener (SWT.Selection, toolbarListener);
			stopItem.addListener(SWT.Selection, toolbarListener);
			refreshItem.addListener(SWT.Selection, toolbarListener);
			homeItem.addListener(SWT.Selection, toolbarListener);
			helpItem.addListener(SWT.Selection, toolbarListener);
			
			// Created after the browser, so in the single-column grid it sits below it.
			this.loadingLabel = new Label(pane, SWT.NONE);
			this.loadingLabel.setText(Messages.getInstance().translate("loading"));
			
			browser.addProgressListener(new LoadingProgressListener(this));
			
			// Only the fr and en prefixes get their own portal path; any other language, an empty
			// preference included, falls back to en, so a "de" preference still loads the en
			// indexers page.
			if( languagePrefix.equals("fr/") || languagePrefix.equals("en/") )
				navigate("http://www.reader-portal.example/" + languagePrefix + indexersPage);
			else
				navigate("http://www.reader-portal.example/en/" + indexersPage);
			
		} catch(Throwable e) {
			// Marks the panel unavailable and returns null in place of the pane, so callers can
			// learn of the failure from either.
			available = false;
			pane = null;
		}
		return pane;
	}

	/**
	 * Returns whether the browser pane is available, or not (failed loading).
	 * @return <code>true</code> if the browser pane is available, <code>false</code> otherwise
	 */
	public final boolean isAvailable() {
		// Stays true until a createContents call fails, and is already true before createContents
		// has run.
		return available;
	}
}
