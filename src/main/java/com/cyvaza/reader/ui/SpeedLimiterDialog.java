/*
 * Shows an application-modal window with a 0 to 10 scale for the speed limit, starting at the
 * current SpeedThrottle level. The scale listener and the Close button call back into this dialog.
 * showSpeedLimiter runs its own event loop and returns only after the window is disposed.
 */
package com.cyvaza.reader.ui;

import com.cyvaza.reader.net.SpeedThrottle;
import com.cyvaza.reader.util.Messages;

import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog to configure speed limiting.
 */
public final class SpeedLimiterDialog extends Dialog {
  private Shell shell;

  public SpeedLimiterDialog(Shell parent) {
    super(parent, 0);
  }

  /**
   * Valid only after showSpeedLimiter has created the shell. Closing the shell disposes it, which
   * ends the event loop in showSpeedLimiter.
   */
  public final void close() {
    shell.close();
  }

  /**
  * Shows the speed limiter dialog window.
  * @param appWin The parent application window.
   */
  public final void showSpeedLimiter(ApplicationWindow appWin) {
    try {

      final Shell mainShell = appWin.getShell();
      final Rectangle mainRect = mainShell.getBounds();

      final Shell parentShell = getParent();
      // APPLICATION_MODAL blocks input to the application's other windows while this one is open.
      shell = new Shell(parentShell,
          SWT.CLOSE
              | SWT.MIN
              | SWT.MAX
              | SWT.RESIZE
              | SWT.TITLE
              | SWT.APPLICATION_MODAL
      );

      FormLayout fl = new FormLayout();
      fl.marginHeight = 8;
      fl.marginWidth = 8;
      shell.setLayout(new GridLayout());
      shell.layout();

      shell.setText(Messages.getInstance().translate("speed_limiter"));

      Label label02 = new Label(shell, SWT.NONE);
      label02.setText(Messages.getInstance().translate("select_speed"));

      RowLayout layout = new RowLayout(SWT.HORIZONTAL);
      layout.wrap = true;
      layout.fill = false;
      layout.justify = true;
      Composite slider = new Composite(shell, SWT.NONE);
      slider.setLayout(layout);

      Label minL = new Label(slider, SWT.NONE);
      minL.setText(Messages.getInstance().translate("limit_min"));
      Scale scale = new Scale(slider, SWT.BORDER);
      scale.setSize(200, 64);
      // There are eleven steps, 0 through 10, and each page step moves one step. The scale starts
      // at the current throttle level, and ScaleSelectionListener receives the scale itself so it
      // can read the new value.
      scale.setMaximum(10);
      scale.setMinimum(0);
      scale.setPageIncrement(1);
      scale.setSelection(SpeedThrottle.getInstance().getLevel());
      scale.addSelectionListener(new ScaleSelectionListener(this, scale));

      Label maxL = new Label(slider, SWT.NONE);
      maxL.setText(Messages.getInstance().translate("limit_max"));

      Button buttonClose = new Button(shell, SWT.NONE);
      buttonClose.setText(Messages.getInstance().translate("Close"));
      buttonClose.addSelectionListener(new ButtonSelectionAdapter(SpeedLimiterDialog.this));

      // The window is packed before it is positioned, so the centering below uses its real size.
      shell.pack();
      // Centers the window over the main window. For example, with the main window at x=100 and
      // width 800, and this window 200 wide, x = 100 + 400 - 100 = 400.
      shell.setLocation(
          mainRect.x + (mainRect.width / 2) - (shell.getBounds().width / 2),
          mainRect.y + (mainRect.height / 2) - (shell.getBounds().height / 2)
      );

      shell.open();
      Display display = shell.getDisplay();
      // This loop blocks the caller and dispatches UI events until the shell is disposed.
      while (!shell.isDisposed()) {
        if (!display.readAndDispatch())
          display.sleep();
      }
    }
    catch (Exception ex) {
      // Any exception is printed and swallowed, so the caller simply returns.
      ex.printStackTrace();
    }
  }
}
