/*
 * Pushes one status update to the main window: message becomes the title, and text becomes both
 * the shell text and the tray tooltip.
 */
package com.cyvaza.reader.net;

import com.cyvaza.reader.ui.MainWindow;

final class UiUpdater implements Runnable
{

	private StringBuilder message;
	
	private StringBuilder text;

	UiUpdater(final SpeedMonitor args, final StringBuilder message, final StringBuilder text)
	{
		this.message = message;
		this.text = text;
	}

	@Override
	public final void run()
	{
		MainWindow.getInstance().setTitle(message.toString());
        MainWindow.getInstance().getMainShell().setText(this.text.toString());
        MainWindow.getInstance().setTrayTooltip(this.text.toString());
	}
}
