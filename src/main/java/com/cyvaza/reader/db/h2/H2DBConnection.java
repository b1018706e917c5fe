package com.cyvaza.reader.db.h2;

import com.cyvaza.reader.ui.PreferencesManager;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.h2.jdbc.JdbcSQLException;
import org.h2.tools.DeleteDbFiles;

/**
 * Class H2DBConnection manages a connection for H2 databases.
 *
 */
public class H2DBConnection {

    /**
     * The connection is static and shared by every instance. retryCount belongs to the instance
     * and counts the attempts since the last connection was opened.
     */
    private static Connection connection = null;
    private int retryCount = 0;

    /**
     * Deletes the database files in the cache directory.
     */
    public final void clearCache() {
	
	String path = PreferencesManager.getInstance().store.getString("data.cachedir");
	path += File.separator;
	// An empty "data.cachedir" preference leaves only the separator. In that case data/cache under
	// the working directory is used.
	if (path.equals("" + File.separator)) {
	    File basedir = new File(".");
	    String filename = "";
	    try {
		filename = basedir.getCanonicalPath();
	    }
	    catch (IOException e) {
		e.printStackTrace();
	    }
	    path = filename + File.separator + "data" + File.separator + "cache" + File.separator;
	}

	File file;
	try {
	    file = new File(path);
	    file.mkdirs();
	}
	catch (Exception err) {
	    err.printStackTrace();
	}
	
	
	try {
	    // Removes the cyvazaDB13 files in that directory. A failure is silently ignored.
	    DeleteDbFiles.execute(path, "cyvazaDB13", false);
	} catch (Exception err) {
	    return;
	}
    }


    /**
     * Opens the shared connection, trying at most twice; on an H2 error other
     * than a locked database the database files are deleted before retrying.
     */
    public final Connection openConnection() {

	// Stops once a connection exists or after the second failed attempt on this instance. After
	// that the shared field is returned as it is.
	while ((connection == null) && (++retryCount <= 2)) {
	    String path = "";
	    try {
		String url;
		path = PreferencesManager.getInstance().store.getString("data.cachedir");
		path += File.separator;
		if (path.equals("" + File.separator)) {
		    File basedir = new File(".");
		    String filename = "";
		    try {
			filename = basedir.getCanonicalPath();
		    }
		    catch (IOException e) {
			e.printStackTrace();
		    }
		    path = filename + File.separator + "data" + File.separator + "cache" + File.separator;
		}

		File file;
		try {
		    file = new File(path);
		    file.mkdirs();
		}
		catch (Exception err) {
		    err.printStackTrace();
		}
		Class.forName("org.h2.Driver").newInstance();
		// The path already ends with a separator, so the database name is appended directly.
		url = "jdbc:h2:" + path + "cyvazaDB13;LOG=2";

		connection = DriverManager.getConnection(url, "sa", "");
		// With auto-commit off, every change stays pending until commitTransaction is called.
		connection.setAutoCommit(false);
		connection.setHoldability(ResultSet.CLOSE_CURSORS_AT_COMMIT);
		connection.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);

		retryCount = 0;
		return connection;
	    }
	    catch (JdbcSQLException e) {
		// Error 90020 (database already in use) leaves the files alone. Any other H2 error deletes
		// them, so the next attempt starts from an empty database.
		if (e.getErrorCode() != 90020) {
		    try {
			DeleteDbFiles.execute(path, "cyvazaDB13", false);
		    }
		    catch (Exception _e) {
			// If the deletion itself fails, this gives up at once and returns null.
			return null;
		    }
		}
	    }
	    catch (Exception err) {
		err.printStackTrace();
	    }

	}

	return connection;
    }


    /**
     * Commit a transaction. List of actions that modifies data are put on standby
     * until the method commit() is called.
     *
     */
    public final void commitTransaction()
    {
	if (connection != null) {
	    try {
		connection.commit();
	    } catch (SQLException err) {
		err.printStackTrace();
	    }
	}
    }

    /**
     * Rollback a transaction. Restore the state modifications before any opening
     * transaction.
     *
     */
    public final void rollbackTransaction()
    {
	if (connection != null) {
	    try {
		connection.rollback();
	    } catch (SQLException err) {
		err.printStackTrace();
	    }
	}
    }


    /**
     * Closes the shared connection and forgets it.
     */
    public final void closeConnection() {
	if (connection != null) {
	    try {
		try {
		    connection.close();
		} catch (SQLException err) {
		    err.printStackTrace();
		}
	    }
	    finally {
		// The field is cleared even if close fails, so the next open creates a new connection.
		connection = null;
	    }
	}

    }

}
