/*
 * Appends one line with CRLF to the window's log text, first emptying the log once it exceeds 1000
 * lines.
 */
package com.cyvaza.reader.ui;

final class ConsoleAppender
  implements Runnable
{
  private MainWindow window;
  private String line;

  ConsoleAppender(MainWindow window, String line)
  {
    this.window = window;
    this.line = line;
  }

  public final void run()
  {
    if (this.window.logText.getLineCount() > 1000)
      this.window.logText.setText("");
    this.window.logText.append(this.line + "\r\n");
  }
}
