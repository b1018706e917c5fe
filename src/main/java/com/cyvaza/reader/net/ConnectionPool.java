/*
 * Keeps one shared pool of ConnectionWorker threads, each holding a NewsClient for the server
 * passed to start. start halts and drops every existing worker, then resize rebuilds the pool up
 * to the configured count. resize can also shrink the pool by halting the workers at the end of
 * the list.
 */
package com.cyvaza.reader.net;

import com.cyvaza.reader.ServerSettings;
import com.cyvaza.reader.model.ServerConfig;

import java.util.Vector;

public final class ConnectionPool
{
	
	/*
	 * The working connections
	 */
	private Vector workers = new Vector();

	/*
	 * The singleton instance
	 */
	private static ConnectionPool instance = null;
	
	private ServerConfig server = null;
	
	public static ConnectionPool getInstance()
	{
		if(instance == null)
		{
			instance = new ConnectionPool();
		}
		return instance;
	}

	public final void start(final ServerConfig server)
	{
		this.server = server;
		try
		{
			int connections = ServerSettings.getInstance().getConfig().getConnections();

			synchronized (workers)
			{
				for (int i = 0; i < workers.size(); i++)
				{
					ConnectionWorker t = (ConnectionWorker) workers.elementAt(i);
					// halt only clears the worker's running flag; the thread finishes its current
					// loop and then closes its own connection.
					t.halt(false);
				}
				workers.removeAllElements();
			}
			resize(connections);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * On redimensionne le nombre de connections
	 */
	private synchronized void resize(int workerThreadCount)
	{
		synchronized (workers)
		{
			int currentWorkers = workers.size();

			if (currentWorkers < workerThreadCount)
			{
				// New client numbers continue from currentWorkers, so numbers stay 0..n-1 across calls.
				for (int i = 0; i < workerThreadCount - currentWorkers; i++)
				{
					NewsClient server = new NewsClient(this.server, currentWorkers + i);
					
					ConnectionWorker worker = new ConnectionWorker(server);
					workers.addElement(worker);
					worker.start();
				}
			}
			else if (currentWorkers > workerThreadCount)
			{
				Vector w = new Vector();

				/*
				 * On recupere les workers a tuer
				 */
				for (int i = 0; i < currentWorkers - workerThreadCount; i++)
				{
					// Example: shrinking from 5 to 3 halts the workers at indexes 3 and 4. They
					// are collected first and removed afterwards, so removal does not shift the
					// indexes still being read.
					ConnectionWorker t = (ConnectionWorker) workers.elementAt(workerThreadCount + i);
					t.halt(false);
					w.addElement(t);
				}
				/*
				 * On retire des workers les workers a tuer
				 */
				for (Object aW : w)
				{
					ConnectionWorker t = (ConnectionWorker) aW;
					workers.removeElement(t);
				}
			}
		}

	}

}
