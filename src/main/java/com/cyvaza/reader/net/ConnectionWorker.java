package com.cyvaza.reader.net;

import com.cyvaza.reader.download.DownloadTask;
import com.cyvaza.reader.download.TaskQueue;

/**
 * Thread de download
 */
public final class ConnectionWorker extends Thread
{

	/*
	 * Le client news
	 */
	private NewsClient connection = null;
	
	/*
	 * Condition d'arret du thread
	 */
	private volatile boolean running = true;
	
	/*
	 * Indique si la connexion est prete
	 */
	private boolean ready = false;
	
	/*
	 * Tache en cours
	 */
	private DownloadTask task = null;
	
	/**
	 * Constructeur
	 */
	public ConnectionWorker(NewsClient connection)
	{
		this.connection = connection;	
	}
	
	@Override
	public final void run()
    {
        while (running)
        {
            try 
            {
            	/*
            	 * On verifie que la connexion soit bonne, et on la restore le cas echeant
            	 */
                if(!connection.isConnected())
                {
                	connection.connect();
                }
                // Set only when the client was already connected or connect succeeded. A failure
                // sleeps 1 s and then also takes the 200 ms sleep below.
                ready = true;
            }
            catch (Exception e)
            {
            	e.printStackTrace();
                ready = false;
                try
                {
                    sleep(1000);
                }
                catch (InterruptedException e2)
                {
                	e2.printStackTrace();
                }
            }

            /*
             * On lance la procedure de download
             */
            if(ready)
            {
                // A null result means no job; the worker polls again after 200 ms.
                task = TaskQueue.getInstance().nextJob();

                if (task != null)
                {
                	task.setConnection(this.connection);
                	task.setActive(true);

                	try 
                	{
                	    // Exceptions are only printed; the task's status code still decides what
                	    // happens next.
                	    task.download();
                	}
                	catch(Exception e)
                	{
                		e.printStackTrace();
                	}
                    
                    // Only codes 2 and 3 remove the task from the queue; 1 and any other code
                    // leave it in place.
                    if (task.getStatus().getCode() == 1)
                    {
                    	// Tache terminee, rien a faire
                    }
                    else if (task.getStatus().getCode() == 2)
                    {
						TaskQueue.getInstance().removeJob(task);                    
                    }
                    else if (task.getStatus().getCode() == 3)
                    {
						TaskQueue.getInstance().removeJob(task);                    
                    }
                    
                    /*
                     * On met la tache a null
                     */
                    task = null;
                }
            }            

            /*
             * On sleep
             */
            try
            {
                sleep(200);
            }
            catch (InterruptedException e)
            {
            	e.printStackTrace();
            }
        }

        // A halted worker closes its connection to the server.
        try
        {
            connection.disconnect();
        }
        catch (NntpException e)
        {
        	e.printStackTrace();
        }
    }

    /**
     * Cesse le download
     */
    public final void halt(boolean force)
    {
        // The force argument is not read.
        running = false;
    }
}
