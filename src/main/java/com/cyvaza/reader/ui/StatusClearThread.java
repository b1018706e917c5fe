/*
 * Background loop that clears the window's title suffix after a five-second check finds no
 * markActive call. Each pass resets the flag, so a call at 2 s keeps the suffix through the check
 * at 5 s, and it is cleared at 10 s.
 */
package com.cyvaza.reader.ui;

final class StatusClearThread extends Thread
//===========================================
{
  private MainWindow owner = null;
  private boolean active = false;

  public final synchronized void markActive()
  //------------------------------------
  {
    active = true;
  }

  StatusClearThread(MainWindow owner, ConnectTask2 task)
  //--------------------------------------------------------
  {
    super();
    this.owner = owner;
  }

  @Override
  public final void run()
  //---------------
  {
    while(true)
    {
      try
      {
        Thread.sleep(5000);
      }
      catch(InterruptedException iex){}

      synchronized(this)
      {
        if(!active && !owner.titleSuffix.equals(""))
          owner.titleSuffix = "";

        active = false;
      }
    }
  }
}
