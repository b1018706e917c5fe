/*
 * Shows a modal dialog with two choices, shutting down the PC or shutting down the application, in
 * a read-only combo with the first one preselected, plus a confirm button. open builds the shell
 * centred over the given window and then runs its own event loop, returning only once the shell is
 * disposed. The button's ComboSelectionAdapter is given this dialog and the combo, and close lets
 * it dismiss the shell. close needs open to have run first, since only open sets shell.
 */
package com.cyvaza.reader.ui;

import com.cyvaza.reader.util.Messages;

import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public final class ShutdownDialog extends Dialog {
	private Shell shell;

	public ShutdownDialog(Shell parent) {
		super(parent, SWT.NONE);
	}

	/**
	 * closes this dialog
	 */
	public final void close() {
		// Closing the shell disposes it, which ends the event loop in open and lets open return.
		shell.close();
	}

	/**
	 * Opens the dialog
     * @param rootWindow the window the dialog is centered on
	 */
	public final void open(ApplicationWindow rootWindow) {
		
		try {		
			// Read before the new shell exists and used later to centre it.
			Rectangle parentBounds  = rootWindow.getShell().getBounds(); 
			
			Shell parent = getParent();
			shell = new Shell(parent, SWT.SHELL_TRIM | SWT.APPLICATION_MODAL);
			
		    FormLayout shellLayout = new FormLayout();
		    shellLayout.marginHeight = 8;
		    shellLayout.marginWidth = 8;
		    shell.setLayout(new org.eclipse.swt.layout.GridLayout());
		    shell.layout();
		    
		    Composite parentWithAutomaticLayout = new Composite(shell, SWT.NONE);
		    GridLayout gl = new GridLayout();
		    gl.numColumns = 2;
		    parentWithAutomaticLayout.setLayout(gl);
		    
		    Label icon = new Label(parentWithAutomaticLayout, SWT.NONE);
		    icon.setImage(MainWindow.getInstance().getShell().getDisplay().getSystemImage(SWT.ICON_QUESTION));
		    Combo options = new Combo(parentWithAutomaticLayout, SWT.READ_ONLY);
		    options.add(Messages.getInstance().translate("shutdown_pc"));
		    options.add(Messages.getInstance().translate("shutdown_cyvaza"));
		    // Index 0, shutting down the PC, is the default choice.
		    options.select(0);
		    
		    Button btn = new Button(shell, SWT.NONE);
		    btn.setText(Messages.getInstance().translate(Messages.getInstance().translate("OK")));
		    btn.addSelectionListener(new ComboSelectionAdapter(this, options));
	        
		    shell.pack();
		    // Parent offset plus half the parent size minus half the packed dialog size; a parent
		    // at x=100 with width 800 and a dialog width of 200 give x=100+400-100=400.
		    shell.setLocation(parentBounds.x + (parentBounds.width/2) - (shell.getBounds().width/2),parentBounds.y + 
		    			(parentBounds.height/2) - (shell.getBounds().height/2));
		    shell.open();
		    
	        //displays our made up message box
	        Display display = shell.getDisplay();
	        // Blocks the caller, pumping events until the shell is disposed, so open acts as a
	        // modal call.
	        while (!shell.isDisposed()) {
	          if (!display.readAndDispatch())
	            display.sleep();
	        }
		} catch (Exception e) {
			// A failure is only printed, and open then returns normally.
			e.printStackTrace();
	    }
	}
}
