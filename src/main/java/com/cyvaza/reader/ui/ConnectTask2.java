/*
 * Runnable that creates a Connector when constructed and, when run, calls its connect with the
 * stored window.
 */
package com.cyvaza.reader.ui;

import com.cyvaza.reader.data.Connector;

final class ConnectTask2
  implements Runnable
{
  private Connector fetcher;
  private MainWindow window;

  ConnectTask2(MainWindow window)
  {
    this.window = window;
    this.fetcher = new Connector();
  }

  public final void run()
  {
    this.fetcher.connect(this.window);
  }
}
