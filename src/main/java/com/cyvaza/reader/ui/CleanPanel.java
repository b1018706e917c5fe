package com.cyvaza.reader.ui;

import com.cyvaza.reader.util.ImageCache;
import com.cyvaza.reader.util.Messages;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public final class CleanPanel {
    private Composite panel = null;
    private ToolItem cleanItem = null;
    private Image cleanIcon;
    Text logText;
    private static CleanPanel instance = null;
    /**
     * Gets the single instance of {@link CleanPanel}.
     * 
     * @return single instance of {@link CleanPanel}
     */
    public static CleanPanel getInstance() {
        // Created on the first call. Every later call returns the same object.
        if(instance == null) {
            instance = new CleanPanel();
        }
        return instance; 
    }

    /**
     * Private constructor since we only want a single instance of {@link CleanPanel}.
     */
    private CleanPanel() {
        // Loads the icon once here and reuses it on each createControl.
        cleanIcon = ImageCache.getImage(ImageDescriptor.createFromFile(
            MainWindow.class, "/ei0054-24.gif"));
        // Stays null until createControl builds the text widget.
        logText = null;
        // Makes sure the StatusPollThread instance exists whenever this panel is created.
        StatusPollThread.getInstance();
    }

    /**
     * Creates the SWT Control for this tab item.
     * 
     * @param parent -
     *            the parent control
     * @return Composite - parent composite of this tab item
     */
    public final Composite createControl(Composite parent) {
        // Later calls return the first panel, so the parent passed then is ignored.
        if(panel != null) {
            return panel;
        }
        panel = new Composite(parent, SWT.NONE);
        GridLayout grid = new GridLayout();
        grid.numColumns = 1;
        panel.setLayout(grid);

        ClearLogListener clearAdapter = new ClearLogListener(this);

        ToolBar bar = new ToolBar(panel, SWT.FLAT);
        cleanItem = new ToolItem(bar, SWT.PUSH);
        Messages.getInstance();
        cleanItem.setText(Messages.translate("Clean"));
        cleanItem.addListener(SWT.Selection, clearAdapter);
        cleanItem.setImage(cleanIcon);
        GridData data = new GridData();
        data.horizontalAlignment = SWT.FILL;
        data.verticalAlignment = SWT.FILL;
        data.horizontalSpan = 0;
        data.grabExcessHorizontalSpace = true;
        data.grabExcessVerticalSpace = true;
        // Bordered, multi-line, with a vertical scroll bar
        logText = new Text(panel, SWT.BORDER | SWT.V_SCROLL | SWT.MULTI);
        logText.setLayoutData(data);
        return panel;
    }

    /**
     * Appends to the logger text control.
     * 
     * @param msg -
     *            event description
     */
    public final void appendLog(String msg) {
        String text = msg;
        // Posted with asyncExec, so background threads may log. The text is appended later on the
        // display thread.
        MainWindow.getInstance().getShell().getDisplay().asyncExec(new LogAppendTask(this, text));
    }
}
