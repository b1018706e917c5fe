package com.cyvaza.reader.net;

import com.cyvaza.reader.CipherHelper;
import com.cyvaza.reader.Receiver;
import com.cyvaza.reader.cache.PartCache;
import com.cyvaza.reader.db.DAOFactory;
import com.cyvaza.reader.model.ItemStatus;
import com.cyvaza.reader.model.RowState;
import com.cyvaza.reader.model.ServerConfig;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * implements the main methods that are used by the application. supports
 * nntp connecting/disconnecting, selecting a newsgroup, and downloading
 * a file. works with nntp connection class...
 *
 * 
 *
 */
public final class NewsClient implements Receiver{

	/** the connection instance used to interact with the server */
	private NntpConnection connection = null;
	/** true if this instance is connected, otherwise false */
	private boolean connected = false;
	/** observers of this subject */
	private Vector listeners = new Vector();
	/** the config object that provides settings for connecting to news server */
	private ServerConfig config = null;
	/** the connection's number, shown when it fails */
	private int number = 0;

	/**
	 * initialize the client with the settings used for connecting to the server
	 * 
	 * @param s server config object containing settings used when connecting
	 * @param number the connection's number, shown when it fails
	 */
	public NewsClient(ServerConfig s, int number){
		config = s;
		this.number = number;
	}


	/**
	 * connect to the server specified in the server details
	 * 
	 * @throws nntp exception if there is an error connecting to the server
	 */
	public final void connect() throws NntpException{
		if (connection == null){
			// The connection is made once and reused on reconnects, so the number given here
			// applies only when it is first created.
			connection = new NntpConnection(number);
		}
		connection.setPort(config.getPort());
		connection.setHost(config.getHost());
		connection.setUsername(config.getUsername());
		connection.setPassword(config.getPassword());
		connection.setSecure(config.getSsl() == 1);
		connection.connect();
		connected = true;
	}

	/**
	 * if not connected connects if not already connected
	 * 
	 * @throws nntp exception if there is an error connecting
	 */
	private void ensureConnected() throws NntpException{
		/* connect if necessary */
		if (connection == null){
			// Connects when there is no connection yet or the existing one reports it is not
			// connected.
			connect();
		}else{
			/* connect if necessary */
			boolean connected = connection.isConnected();
			if (!connected){
				connect();
			}			
		}
	}



	/**
	 * disconnect from the currently connected server
	 */
	public final void disconnect() throws NntpException{
		if ( connection != null && connection.isConnected() ){
			connection.disconnect(true);
			connection = null;
		}
		// The connection is dropped whether or not it was connected, so the next call creates a
		// new NntpConnection.
		connection = null;
	}


	/**
	 * @return true if connected to the server, otherwise false
	 */
	public synchronized boolean isConnected(){
		// The flag is recomputed from the live connection on every call rather than trusting the
		// stored value.
		if(null == connection){
			/* it's not connected */
			connected = false;
		}else{
			if (connection.isConnected()){
				/* it's connected */
				connected = true;
			}else{
				/* it's not connected */
				connected = false;
			}
		}
		return connected;
	}

	/**
	 * @return the connection instance used in this client
	 * @throws any nntp exceptions during attempt to connect
	 */
	public final NntpConnection getConnection() throws NntpException{
		ensureConnected();
		return connection;
	}

	/**
	 * select a newsgroup
	 * 
	 * @param group the name of the newsgroup to select
	 * @throws nntp exception if there is an error selecting the group
	 */
	public final void selectGroup(String group) throws NntpException{
		ensureConnected();
		connection.selectGroup(group);
	}



	/**
	 * get the list of available newsgroups and store it in the newsgroup
	 * table, reporting progress every 500 groups
	 * 
	 * @param listener receives the number of groups stored so far
	 * @throws nntp exception if there is an error retrieving newsgroups
	 */
	public final void fetchGroups(ProgressListener listener) throws NntpException {

		ensureConnected();

		// The connected field is set only by connect().
		if (!connected){
			throw new NntpException(connection);
		}

		DAOFactory.getCyvazaDB();
		String sql = "CREATE TABLE newsgroup( ";
		sql += "name VARCHAR NOT NULL DEFAULT '', ";
		sql += "nbmess INTEGER NOT NULL DEFAULT 0, ";
		sql += "firstart INTEGER NOT NULL DEFAULT 0, ";
		sql += "lastart INTEGER NOT NULL DEFAULT 0, ";
		sql += "PRIMARY KEY(name) )";

		Connection conn = DAOFactory.getConnection().openConnection();
		try{
			Statement st = conn.createStatement();
			// Dropping fails when the table does not exist yet; the error is printed, rolled back,
			// and the create below still runs.
			st.execute("DROP TABLE newsgroup");
			DAOFactory.getConnection().openConnection().commit();
			st.close();
		}catch(SQLException e){
			e.printStackTrace();
			DAOFactory.getConnection().rollbackTransaction();
		}

		try{
			Statement st = conn.createStatement();
			st.execute(sql);
			DAOFactory.getConnection().openConnection().commit();
			st.close();
		}catch(SQLException e){
			e.printStackTrace();
			DAOFactory.getConnection().rollbackTransaction();
		}

		Vector vector = new Vector();
		
		notifyListeners("Retrieving Newsgroups");
		BufferedReader in = null;
		in = connection.list();
		// A null reader means the LIST command failed.
		if (in == null){
			throw new NntpException(connection);
		}

		String line = null;

		int batchCount = 0;
		int groupsStored = 0;
		
		try{
			while ((line = in.readLine()) != null){
				// A single dot on its own line ends an NNTP multi-line response.
				if (line.equals(".")){
					break;
				}
				NewsGroup group = new NewsGroup();
				// parse needs a name and two numbers; a shorter line throws, and the handler below
				// turns that into an NntpException.
				group.parse(line);
				vector.add(group);
				
				
				batchCount += 1;
				// Every 500 groups the batch is inserted and the running total is reported; with
				// 1200 groups the listener sees 500 and 1000, and the last 200 are inserted after
				// the loop without a report.
				if (batchCount >= 500){
					
					groupsStored += batchCount;
					listener.onProgress(groupsStored);
					
					batchCount = 0;
					NewsGroup[] rows = (NewsGroup[])vector.toArray(new NewsGroup[vector.size()]);
					DAOFactory.getNewsgroupsDAO().insertNewsgroups("", rows);
					DAOFactory.getConnection().commitTransaction();
					vector.clear();
				}
				
			}
			notifyListeners("Retrieving Newsgroups done");
			
			
			
			// Inserts the groups left over after the last full batch of 500.
			if (vector.size() > 0){
				NewsGroup[] rows = (NewsGroup[])vector.toArray(new NewsGroup[vector.size()]);
				DAOFactory.getNewsgroupsDAO().insertNewsgroups("", rows);
				DAOFactory.getConnection().commitTransaction();
			}

			vector.clear();
		}catch(Exception e2){
			e2.printStackTrace();
			throw new NntpException(connection);
		}

	}


	/**
	 * notify all listeners of a new message
	 * @param message the message to send to all listeners
	 */
	private void notifyListeners(String message){

		for ( Iterator i = listeners.iterator(); i.hasNext(); ) {
			Receiver l = (Receiver)i.next();
			l.accept(message);
		}		

	}




	/**
	 * download the overview of a group from an article number on and
	 * store the headers and their parts
	 *
	 * @param out receives the number of overview lines processed so far
	 * @param group the group to read
	 * @param limit the first article number to fetch
	 * @throws nntp exception if there is an error reading the overview
	 */
	public final void downloadOverview(Receiver out, String group, int limit){

		try{
			ensureConnected();

			BufferedReader reader = null;
			String line = null;
			/* the group name as used for its header table */
			String table = group.replace('.', '_');
			table = table.replace('-', '_');

			int transCount = 0;
			int loopCount = 0;
			int headerCount = 0;

			// An existing table for the group is dropped and recreated, clearing any headers it
			// held.
			if (DAOFactory.getCyvazaDB().tableExists(group)){
				DAOFactory.getCyvazaDB().dropTable(group);
				DAOFactory.getCyvazaDB().createHeaderTable(group);
			}

			/* select the group */
			try{
				int res = connection.selectGroup(group);
				// 211 is the NNTP reply for a selected group; "limit-" asks for every article from
				// limit to the newest.
				if (res == 211){
					reader = connection.xover("" + limit + "-");
				}
			}catch(NntpException e){
				throw e;
			}

			// The reader stays null when the group reply was anything but 211.
			if (reader == null){
				throw new NntpException(connection);
			}


			/* don't fill up result list. just process the items as we get them and save them to the header table... */
			int bytesDownloaded = 0;
			/* true until the first line has been checked against the database */
			boolean first = true;
			/* true once the database is known to be up to date */
			boolean skip = false;

			try{


				while ((line = reader.readLine()) != null){


					// Post-increment means the receiver is notified once every 501 lines.
					if (loopCount++ >= 500){
						/* notify the receiver every 500 lines */
						out.accept(new Integer(headerCount));
						loopCount = 0;
					}

					/* commit header overview data every 10000 entries */
					if (transCount++ > 10000){
						DAOFactory.getConnection().commitTransaction();
						out.accept(new Integer(headerCount));
						transCount = 0;
					}

					// The end check comes after the counters, so the terminating dot is counted
					// too.
					if (line.equals(".")){
						break;
					}


					/* the db is already up to date, ignore the remaining lines */
					if (skip){
						// Lines are still read up to the dot, so the response is fully consumed
						// and the connection is left ready for the next command.
						continue;
					}

					bytesDownloaded += line.length();
					// Once a line pushes the total past 1023 characters, one kilobyte is counted
					// and any excess beyond that is dropped.
					if (bytesDownloaded > 1023){

						/* update the status label to display the speed in kb/second */
						SpeedMonitor.getInstance().addBytes(1);

						/* save the counter to disk */
						PersistentCounter.getInstance().increment(1);

						/* reset the number of bytes downloaded since we update speed */
						bytesDownloaded = 0;

					}


					headerCount += 1;

					ItemStatus header = new ItemStatus();


					String subject = null;
					int pos = 0;
					StringTokenizer st = new StringTokenizer(line, "\t");
					try{
						for ( ; st.hasMoreTokens(); ) {

							String s = null;
							s = st.nextToken();

							// A token wrapped in angle brackets after position 4 (the references)
							// is skipped without advancing pos.
							if ( (s.startsWith("<") && s.endsWith(">")) && (pos > 4) ){
								continue;
							}


							switch(pos){

							case 0:
								// Field 0 is the article number, which is kept as the state.
								header.setArticleNumber(Integer.parseInt(s));
								break;
							case 1:
								subject = s;

								String cleanSubject = subject;
								// Finds n/m patterns, but only one inside parentheses past the
								// first character is used; "file (3/12)" sets the part count 12 and
								// the subject "file ".
								Pattern p = Pattern.compile("[0-9]+/[0-9]+");
								Matcher m = p.matcher(subject);

								while (m.find()) {
									String match = m.group();

									int y = subject.lastIndexOf("(" + match + ")");
									if (y > 0){


										StringTokenizer partTokens = new StringTokenizer(match, "/");

										/* first element of tokenizer is current part */
										partTokens.nextToken();

										/* second element of tokenizer is the number of parts */
										String last = partTokens.nextToken();

										/* set max parts */
										header.setPartCount(Integer.parseInt(last));

										String  after = subject.substring(y);
										after = after.replace("(" + match + ")", "");

										String  before = subject.substring(0, y);
										cleanSubject = before + after;
									}

								}

								// A subject containing yEnc is marked with encoding 1.
								if (cleanSubject.contains("yEnc")){
									header.setEncoding(1);
								}

								header.setSubject(cleanSubject);


								break;

							case 2:
								break;
							case 3:
								String date = null;
								date = s;
								// A date that can't be parsed is printed and skipped, and the rest
								// of the line is still read.
								try{
									header.setDate(new Timestamp(Date.parse(date)));
								}catch(Exception e){
									e.printStackTrace();
								}

								break;
							case 4:
								// A field 4 that doesn't start with '<' is skipped without
								// advancing pos.
								if (s.charAt(0) == '<'){

								}else{
									continue;
								}
								break;
							case 5:
								// A count that isn't a number is skipped without advancing pos.
								try{
									header.setBytes(Integer.parseInt(s));
								}catch(Exception e){
									e.printStackTrace();
									continue;
								}
								break;
							}

							pos++;
						}

					}catch(Exception e){
						// A parse error leaves the header partly filled, and the line is still
						// stored.
						e.printStackTrace();
					}


					/* on the first line check whether the db already holds this article */
					if (first){
						first = false;
						int highest = DAOFactory.getHeaderDAO().getMaxArtId(table);
						if (highest >= header.getArticleNumber()){
							skip = true;
							continue;
						}
					}


					ItemStatus head = header;
					String owner = table;

					RowState ts = null;
					/* these can be cached, so talk to in memory map instead */
					if( PartCache.forOwner(owner).contains(head.getSubject()) ){
						ts = (RowState)PartCache.forOwner(owner).get(head.getSubject());
						ts.setNewsgroup(owner);
					}


					int key = -1;
					if (ts != null){
						ts.setPartsSeen(ts.getPartsSeen()+1);
						ts.setSize(ts.getSize() + head.getBytes());
						// partsSeen counts the parts seen and partCount holds the total, so equal
						// values mean every part has arrived.
						if (ts.getPartsSeen() == ts.getPartCount()){
							// A row already written is updated; otherwise it is inserted once and
							// leaves the cache.
							if (ts.isStored()){
								DAOFactory.getPartDAO().updatePart(ts);
							}else{
								DAOFactory.getPartDAO().insertPart(ts);
								ts.setStored(true);
								PartCache.forOwner(owner).remove(ts);
							}
						}
						key = ts.getPartId();
					}else if(head.getDate() == null){
						key = -1;
					}else{
						ts = new RowState();
						ts.setPartId(head.getArticleNumber());
						ts.setDate( head.getDate() );
						ts.setEncoding( head.getEncoding());
						ts.setPartsSeen(1);
						ts.setSize(head.getBytes());
						ts.setStatus(0);
						ts.setSubject(head.getSubject());
						ts.setPartCount(head.getPartCount());
						ts.setNewsgroup(owner);



						// A post whose part total is 1 is inserted at once; otherwise it waits in
						// the cache until all its parts are seen.
						if (ts.getPartsSeen() == ts.getPartCount()){
							DAOFactory.getPartDAO().insertPart(ts);
							ts.setStored(true);
							PartCache.forOwner(owner).remove(ts);
						}else{
							/* keep in cache til it's needed */
							PartCache.forOwner(owner).put(head.getSubject(), ts);
						}
						key = ts.getPartId();
					}


					/* this is the index to the part in the parts table */
					header.setPartId(key);


					boolean headerInserted = DAOFactory.getHeaderDAO().insertHeader(table, header);
					if (headerInserted){
						Thread.yield();
					}



				}
			}catch(IOException e){
				e.printStackTrace();
				throw new NntpException(connection);
			}


			// Flushes the parts still in the cache once the overview ends.
			PartCache.forOwner(table).flush();
			out.accept(new Integer(headerCount));
			DAOFactory.getConnection().commitTransaction();
			out.accept(new Integer(headerCount));


		}catch(Throwable t){
			// sneakyThrow rethrows checked exceptions unchanged, so an NntpException reaches
			// callers even though this method declares none.
			throw sneakyThrow(t);
		}

	}

	

	/**
	 * download an article body to a file in the cache directory
	 * 
	 * @param msgId the part to download
	 * @param filename what name to use for file
	 * @param receiver is handed this client before each character is read
	 * @throws nntp exception if there is an error downloading the part
	 */
	public final void downloadFile(String msgId, String filename, Receiver receiver) throws NntpException{

		ensureConnected();

		int ch = 0;
		int chunkDownloaded = 0;
		try{
			BufferedReader in = null;
			DotTerminatedReader dr = connection.body(""+msgId);
			in = new BufferedReader(dr, 10000);


			String path = CipherHelper.getInstance().getCacheDir() + File.separator;

			BufferedOutputStream out = new BufferedOutputStream( new FileOutputStream(path+filename), 10000);


			for( ; ;){

				// The receiver is called before every character, plus once more before the end is
				// detected.
				receiver.accept(this);

				if ( (ch = in.read()) == -1 ){
					break;
				}else{
					out.write(ch);
				}

				chunkDownloaded += 1;
				// One kilobyte is counted once every 1025 characters.
				if (chunkDownloaded > 1024){

					/* update the status bar to display the speed in kb/sec */
					SpeedMonitor.getInstance().addBytes(1);

					/* save the counter to disk */
					PersistentCounter.getInstance().increment(1);

					//we downloaded 1024 bytes
					chunkDownloaded = 0;

					// The throttle pauses once per kilobyte, so the delay scales with the amount
					// downloaded.
					SpeedThrottle.getInstance().pause();
				}

			}

			out.flush();
			out.close();

		}catch(IOException e){
			e.printStackTrace();
			throw new NntpException(connection);
		}

	}



	/**
	 * Stores the row only when more than one part has been seen.
	 */
	public void accept(Object o) {
		/* save to disk here */
		RowState item = (RowState)o;
		/* if it's a multipart... store it */
		if (item.getPartsSeen() > 1){
			DAOFactory.getPartDAO().updatePart(item);
		}
	}


	/**
	 * rethrows any throwable, checked or not, without declaring it
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T{
		// The cast is unchecked and erased at run time, so any Throwable passes through; this
		// method never returns normally.
		throw (T)thrown;
	}

}
