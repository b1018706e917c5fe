/*
 * Runs SQL against per-newsgroup header tables named header_ plus a cleaned group name, using a
 * shared QueryRunner and the connection from DAOFactory. Each method builds its statement by
 * replacing the TMV placeholder with that suffix, then reads or writes rows as ItemStatus objects.
 * The shared connection has auto-commit turned off, so inserts, truncates and drops take effect
 * only once the caller commits through the connection object. SQL errors are printed, and a
 * default value of 0 or null is returned instead of an exception.
 */
package com.cyvaza.reader.db.h2;

import com.cyvaza.reader.db.DAOFactory;
import com.cyvaza.reader.model.ItemStatus;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.ResultSetHandler;

public class H2HeaderDAO {
    private static QueryRunner runner = new QueryRunner();

    private static String tableSuffix(String groupName)
    {
	// Replaces each character that is not a Unicode letter, decimal digit or underscore with an
	// underscore, so "alt.binaries.test" becomes "alt_binaries_test" and the table is
	// header_alt_binaries_test.
	return groupName.replaceAll("[^\\p{L}\\p{Nd}_]", "_");
    }

    public final int getMaxArtId(String tableName)
    {
	Integer max = 0;
	String statement = "SELECT MAX(artid) From header_TMV";
	// The parameter is reused to hold the finished query text, not the table name.
	tableName = statement.replace("TMV", tableSuffix(tableName));

	try {		
	    ResultSetHandler drainHandler = new ResultSetHandler() {
		public Object handle(ResultSet rs) throws SQLException {
		    try {
			if (rs.next()) {
			    Integer max = 0;
			    try {
				Object o = rs.getObject(1);
				// MAX over an empty table yields SQL NULL, which becomes the string "null"; the
				// Integer constructor then throws and the handler returns 0.
				max = new Integer("" + o);
			    }
			    catch (Exception err) {
				return 0;
			    }
			    return max;
			}
			else {
			    return 0;
			}
		    }
		    finally {
		    }
		}
	    };                    

	    max = (Integer)runner.query(DAOFactory.getConnection().openConnection(), tableName, drainHandler);
	} 
	catch (SQLException err) {
	    err.printStackTrace();
	}

	return max;
    }

    public final int countHeaders(String groupName)
    {
	Integer total = 0;
	String statement = "SELECT count(*) From header_TMV";
	groupName = statement.replace("TMV", tableSuffix(groupName));

	try {		
	    ResultSetHandler drainHandler = new ResultSetHandler() {
		public Object handle(ResultSet rs) throws SQLException {
		    try {
			if (rs.next()) {
			    Object o = rs.getObject(1);
			    // count(*) always returns one row, so the else branch is only a fallback; an
			    // SQLException leaves total at its initial 0.
			    return new Integer("" + o);
			}
			else {
			    return 0;
			}
		    }
		    finally {
		    }
		}
	    };                    

	    total = (Integer)runner.query(DAOFactory.getConnection().openConnection(), groupName, drainHandler);
	} 
	catch (SQLException err) {
	    err.printStackTrace();
	}

	return total;
    }



    /**
     * Columns are filled from ItemStatus: articleNumber to artid, partId to partid, date to date,
     * bytes to size. Any exception, such as a missing table, returns false.
     */
    public final boolean insertHeader(String groupName, ItemStatus header)
    {
	try {		
	    String statement = "INSERT INTO header_TMV (artid, partid, date, size) VALUES (?, ?, ?, ?)";                
	    String query = statement.replace("TMV", tableSuffix(groupName));

	    Object[] values = new Object[4];
	    values[0] = header.getArticleNumber();
	    values[1] = header.getPartId();
	    values[2] = header.getDate();
	    values[3] = header.getBytes();

	    runner.update(DAOFactory.getConnection().openConnection(), query, values);
	}
	catch (Exception err) {
	    return false;
	}

	return true;
    }

    public final Vector getHeadersByPart(String groupArt, int id)
    {
	try {
	    // Both tables are created through the database helper before the select; if either call
	    // throws, the method returns null instead of an empty Vector.
	    DAOFactory.getCyvazaDB().createHeaderTable(groupArt);
	    DAOFactory.getCyvazaDB().createPartTable(groupArt);
	} catch (Exception err) {
	    err.printStackTrace();
	    return null;
	}
	Vector headers = null;
	try {		
	    String statement = "SELECT artid, partid, size From header_TMV WHERE partid = ?";
	    String query = statement.replace("TMV", tableSuffix(groupArt));
	    final class HeadersDrainHandler implements ResultSetHandler {
		private Vector headers;

		public HeadersDrainHandler() {
		    headers = new Vector();
		}

		public Object handle(ResultSet rs) throws SQLException {
		    try {
			while (rs.next()) {
			    ItemStatus header = new ItemStatus();
			    // Each column is parsed from its string form, so a NULL value becomes "null" and
			    // throws NumberFormatException, which the SQLException catch below does not
			    // handle.
			    header.setArticleNumber(Integer.parseInt("" + rs.getObject(1)));
			    header.setPartId(Integer.parseInt("" + rs.getObject(2)));
			    header.setBytes(Integer.parseInt("" + rs.getObject(3)));
			    headers.addElement(header);
			}
			return headers;
		    }
		    finally {

		    }
		}
	    }

	    ;  
	    Object[] values = new Object[1];
	    values[0] = id;

	    HeadersDrainHandler drainHandler = new HeadersDrainHandler();

	    // The part id is the only bound parameter; on SQLException headers stays null, while no
	    // matching rows give an empty Vector.
	    headers = (Vector)runner.query(DAOFactory.getConnection().openConnection(), query, values, drainHandler);
	}
	catch (SQLException err) {
	    err.printStackTrace();
	}

	return headers;
    }

    public final void truncateHeaders(String groupName)
    {
	try {		
	    String statement = "TRUNCATE TABLE header_TMV";
	    String query = statement.replace("TMV", tableSuffix(groupName));

	    // Removes all rows but keeps the table; errors are only printed.
	    runner.update(DAOFactory.getConnection().openConnection(), query);
	}
	catch (SQLException err) {
	    err.printStackTrace();
	}
    }

    public final void dropHeaderTables()
    {
	Vector tables = DAOFactory.getUtilDAO().listTableNames();
	for (int i = 0; i < tables.size(); i++) {
	    String tableName = (String)tables.elementAt(i);
	    // The prefix match ignores case, and each drop runs on its own, so one failing table does
	    // not stop the rest.
	    if (tableName.toUpperCase().startsWith("HEADER_")) {
		final String dropTable = "DROP TABLE " + tableName;

		try {
		    runner.update(DAOFactory.getConnection().openConnection(), dropTable);
		} catch (SQLException err) {
		    err.printStackTrace();
		}
	    }
	}
    }
}
