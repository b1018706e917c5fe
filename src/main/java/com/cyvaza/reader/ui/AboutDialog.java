/*
 * Builds a modal, read-only about window whose text starts with one placeholder character,
 * reserves that character's space for a logo image, and runs its own event loop until the window
 * is disposed. open() creates the shell, the text and a close button, and centers the shell over
 * the given window. The image offsets and images are handed to a verify listener and a
 * paint-object listener. close() closes the shell stored by open(), so it needs open() to have run
 * first.
 */
package com.cyvaza.reader.ui;

import com.cyvaza.reader.CyvazaReader;
import com.cyvaza.reader.util.ImageCache;
import com.cyvaza.reader.util.Messages;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.GlyphMetrics;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * The about dialog window.
 * 
 * 
 */
public final class AboutDialog extends Dialog {

    /**
     * The shell object.
     */
    private Shell shell;

    /**
     * StyledText for this about dialog.
     */
    private StyledText text = null;

    /**
     * Creates the about dialog.
     * 
     * @param parent the parent window.
     */
    public AboutDialog(final Shell parent) {
        // Style bits are 0 here; the modal and trim styles go on the shell that open() creates.
        super(parent, 0);
    }

    /**
     * Closes the dialog shell.
     */
    public final void close() {
        this.shell.close();
    }

    /**
     * Opens the dialog centered over the given window and blocks until it is closed.
     * 
     * @param parent the window to center on.
     */
    public final void open(final ApplicationWindow parent) {
        try {
            // The parent's bounds are read first so the dialog can be centered over that window
            // once it has been packed.
            final Rectangle bounds = parent.getShell().getBounds();

            final Shell parentShell = this.getParent();
            // APPLICATION_MODAL blocks input to the application's other windows while this shell
            // stays open.
            this.shell = new Shell(parentShell, SWT.APPLICATION_MODAL | SWT.SHELL_TRIM);
            final FormLayout layout = new FormLayout();
            layout.marginHeight = 8;
            layout.marginWidth = 8;
            // The grid layout's single default column stacks the text above the close button.
            this.shell.setLayout(new GridLayout());
            this.shell.layout();
            Messages translate = Messages.getInstance();
            // Only the title goes through Messages; the body text below is not translated.
            this.shell.setText(translate.translate("About"));

            final StringBuilder builder = new StringBuilder();

            // The placeholder at offset 0 is where the logo is drawn; the loop below finds it with
            // indexOf.
            builder.append("\ufffc Northwind Viewer ");
            builder.append("\n\nVersion ");
            builder.append(CyvazaReader.version);
            builder.append("\n");
            builder.append(CyvazaReader.buildDate);
            builder.append("\n\n");
            builder.append("(c) Copyright Northwind. All rights reserved.\n");
            builder.append("Visit http://www.northwind.example/\n\n");
            builder.append("Third Party:\n");
            builder.append("    - H2 Database Engine (http://www.h2database.com/)\n");
            builder.append("    - Eclipse SWT/JFace (http://www.eclipse.org/swt/)\n");
            builder.append("    - Jakarta Commons DBUtils "
                + "(http://jakarta.apache.org/commons/dbutils/)\n");
            builder.append("    - XPP3 XML Pull Parser "
                + "(http://www.extreme.indiana.edu/xgws/xsoap/xpp/)\n");
            builder.append("    - Par2cmdline (http://parchive.sourceforge.net/)\n");
            builder.append("    - Unrar (http://www.rarlab.com/rar_add.htm)\n");
            builder.append("    - JFreechart (http://www.jfree.org/jfreechart/)\n");
            // WRAP lets long lines wrap to the shell width; editing is turned off right after.
            this.text = new StyledText(this.shell, SWT.WRAP | SWT.BORDER);
            this.text.setEditable(false);
            this.text.setText(builder.toString());
            final Image[] images = {
                ImageCache.getImage(ImageDescriptor.createFromFile(MainWindow.class, "/logo.png"))
            };

            // Reserve each placeholder character's space for its image.
            final int[] offsets = new int[images.length];
            // pos carries the search start forward so each image claims the next placeholder; with
            // one image and this text, indexOf returns 0.
            int pos = 0;
            for (int i = 0; i < images.length; i++) {
                pos = builder.indexOf("\ufffc", pos);
                offsets[i] = pos;

                final Image image = images[i];
                final StyleRange style = new StyleRange();
                style.start = pos;
                style.length = 1;
                // GlyphMetrics takes ascent, descent and width, so a 64x32 image reserves 64
                // pixels across and 32 above the baseline.
                final Rectangle rect = image.getBounds();
                style.metrics = new GlyphMetrics(rect.height, 0, rect.width);
                this.text.setStyleRange(style);
                // Step past the styled placeholder so the next search cannot find it again.
                pos += 1;
            }

            // This listener and the paint listener below get the same offsets and images arrays.
            this.text.addVerifyListener(new ImageOffsetVerifyListener(
                    this, offsets, images));

            this.text.addPaintObjectListener(new ImagePaintListener(
                    this, offsets, images));
            final Button refresh = new Button(this.shell, SWT.NONE);
            refresh.setText("Close");
            refresh.addSelectionListener(new SelectionRefreshAdapter(this));
            // pack() sizes the shell to its contents first; the centering below reads that packed
            // size.
            this.shell.pack();
            // Offsets from the parent's midpoint: a parent at x=100 with width 800 and a 400-wide
            // dialog gives x = 100 + 400 - 200 = 300.
            this.shell.setLocation(bounds.x + (bounds.width / 2) - (this.shell
                    .getBounds().width / 2), bounds.y + (bounds.height / 2)
                    - (this.shell.getBounds().height / 2));
            this.shell.open();
            final Display display = this.shell.getDisplay();
            // The local event loop makes open() return only after the shell is disposed, such as
            // by close().
            while (!this.shell.isDisposed()) {
                if (!display.readAndDispatch()) {
                    display.sleep();
                }
            }
        } catch (Exception exc) {
            // Any failure while building the window is printed and open() returns.
            exc.printStackTrace();
        }
    }

}
