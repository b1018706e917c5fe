/*
 * Creates the H2 schema for the news reader: per-newsgroup header and part tables, each with one
 * secondary index, plus the fixed server, subscribed and newsgroup tables. The per-group methods
 * build a table name from the group through tableSuffix and ask tableExists before issuing CREATE
 * TABLE. They then add the index only if the table statement succeeded. Every statement runs on
 * the connection handed out by DAOFactory and is committed straight after it runs. SQL errors are
 * printed rather than thrown, so callers can call the create methods repeatedly to make sure the
 * tables are present.
 */
package com.cyvaza.reader.db.h2;

import com.cyvaza.reader.db.DAOFactory;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class H2CyvazaDB {

	/**
	 * Builds the table-name suffix by turning each character that is not a letter or digit into an
	 * underscore, so comp.lang.java becomes comp_lang_java. Groups that differ only in such
	 * characters, like a.b and a-b, share one suffix. The result holds no $ or backslash, so the
	 * replaceFirst and replaceAll calls insert it literally.
	 */
	private static String tableSuffix(String groupName) {
		StringBuilder sb = new StringBuilder(groupName.length());
		for (int i = 0; i < groupName.length(); i++) {
			char c = groupName.charAt(i);
			sb.append(Character.isLetterOrDigit(c) ? c : '_');
		}
		return sb.toString();
	}

		
	public final void createHeaderTable(String groupName)  {
		String createHeadersStmtString = 
		    "CREATE TABLE header_TTAAMMAAVVAA ( artid INTEGER NOT NULL DEFAULT 0," + 
		    " partid INTEGER NOT NULL DEFAULT 0," + 
		    " date TIMESTAMP NOT NULL ," + 
		    " size INTEGER NOT NULL DEFAULT 0," +
		    " PRIMARY KEY(artid) )";	 
		     // replaceFirst is enough here because the placeholder appears only once in the CREATE
		     // TABLE text.
		     createHeadersStmtString = createHeadersStmtString.
		     replaceFirst("TTAAMMAAVVAA", tableSuffix(groupName));
		     
			// Checked before any connection is used, so an existing table returns early and its
			// index is not created a second time.
			if (tableExists("header_" + tableSuffix(groupName))) {
				return;
			}
			Connection conn = DAOFactory.getConnection().openConnection();
		    try { 
		    	Statement st; 
		    	st = conn.createStatement(); 
		    	st.execute(createHeadersStmtString); 
		    	conn.commit(); 
		    	st.close(); 
		    } catch (SQLException e) {
				e.printStackTrace();
				// Returning on failure skips the index, which would refer to a table that was not
				// created.
				return;
			}	
		    
		    // CREATE INDEX
		    String createHeaderIdxStmtString = 
				    "CREATE INDEX headeridx_TTAAMMAAVVAA ON " +
				    "header_TTAAMMAAVVAA" + "(partid)";
		     // replaceAll is needed because the placeholder occurs twice, in the index name and in
		     // the table name; with the suffix above this gives headeridx_comp_lang_java on
		     // header_comp_lang_java(partid).
		     createHeaderIdxStmtString = createHeaderIdxStmtString.
		     replaceAll("TTAAMMAAVVAA", tableSuffix(groupName));
		     
		     conn = DAOFactory.getConnection().openConnection();
			    try { 
			    	Statement st; 
			    	st = conn.createStatement(); 
			    	st.execute(createHeaderIdxStmtString); 
			    	conn.commit(); 
			    	st.close(); 
			    } catch (SQLException e) {
					e.printStackTrace();
				}
	}
	
	public final void createPartTable(String groupName) {
		String createPartStmtString = 
			"CREATE TABLE part_TTAAMMAAVVAA ( partid INTEGER NOT NULL DEFAULT 0," + 
				" subject VARCHAR NOT NULL DEFAULT ''," +
				" size INTEGER NOT NULL DEFAULT 0," +
				" date TIMESTAMP NOT NULL ," +
				" nb INTEGER NOT NULL DEFAULT 0," +
				" total INTEGER NOT NULL DEFAULT 0," +
				" enc INTEGER NOT NULL DEFAULT 0," + 
				" status INTEGER NOT NULL DEFAULT 0," +
				" PRIMARY KEY(partid) )";
		createPartStmtString = 
			createPartStmtString.replaceFirst("TTAAMMAAVVAA", tableSuffix(groupName));

		if (tableExists("part_" + tableSuffix(groupName))) {
			return;
		}
		
		Connection conn = DAOFactory.getConnection().openConnection();
		try {
			Statement st;
			st = conn.createStatement();
			st.execute(createPartStmtString);
			conn.commit();
			st.close();

		} catch (SQLException e) {
			e.printStackTrace();
			return;
		}

		// CREATE PART INDEX
		String createPartIdxStmtString = 
			"CREATE INDEX partidx_TTAAMMAAVVAA ON " +
			"part_TTAAMMAAVVAA" + "(date)";
		// Same double placeholder as the header index; this index is on date, the column that
		// listParts can order by and purgeOldRecords filters on.
		createPartIdxStmtString = createPartIdxStmtString.replaceAll("TTAAMMAAVVAA", tableSuffix(groupName));

		conn = DAOFactory.getConnection().openConnection();
		try {
			Statement st;
			st = conn.createStatement();
			st.execute(createPartIdxStmtString);
			conn.commit();
			st.close(); 

		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Drops the header table of a group; a failure is printed.
	 */
	public final void dropTable(String groupName) {
		Connection conn = DAOFactory.getConnection().openConnection();
		try {
			Statement st = conn.createStatement();
			st.execute("DROP TABLE IF EXISTS header_" + tableSuffix(groupName));
			conn.commit();
			st.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Scans every table the metadata reports, across all catalogs and schemas since every filter
	 * is null, and compares names ignoring case, because H2 reports unquoted names such as
	 * header_x as HEADER_X. An SQLException is printed and counts as the table being absent, so
	 * the create methods then attempt the CREATE.
	 */
	public final boolean tableExists(String tableName) {
		Connection conn = DAOFactory.getConnection().openConnection();   
		
		try {
			DatabaseMetaData dbmd = conn.getMetaData();
			ResultSet rsTables = dbmd.getTables(null, null, null, null);
			while (rsTables.next()) {
				String nomTable = rsTables.getString("TABLE_NAME");
				if (tableName.toUpperCase().equals(nomTable.toUpperCase())) {
					rsTables.close();
					return true;
				}
			}
			rsTables.close();
			return false;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		
		return false;
	}
	
	/**
	 * Creates the server, subscribed and newsgroup tables without checking for them first. Each
	 * statement has its own try block, so if one fails, for example because the table already
	 * exists, the failure is printed, the transaction is rolled back and the remaining tables are
	 * still attempted.
	 */
	public final void createServerTables() {
			Connection conn = DAOFactory.getConnection().openConnection();
			
			// Table serveur de news
		       try { 
		    	Statement st; 
		        st = conn.createStatement();
		        String createServerTableStmtString =
		        	"CREATE TABLE server ( nickname VARCHAR NOT NULL DEFAULT ''," +
		        	" hostname VARCHAR NOT NULL DEFAULT ''," +
		        	" port INTEGER NOT NULL DEFAULT 119," +
		        	" username VARCHAR NOT NULL DEFAULT ''," +
		        	" password VARCHAR NOT NULL DEFAULT ''," +
		        	" nbconnections INTEGER NOT NULL DEFAULT 1," +
		        	" enable INTEGER NOT NULL DEFAULT 1," +
		        	" master INTEGER NOT NULL DEFAULT 0," +
		        	" ssl INTEGER NOT NULL DEFAULT 0," +
		        	" socksid INTEGER NOT NULL DEFAULT 0," +
		        	" PRIMARY KEY(nickname) )";
		        st.execute(createServerTableStmtString);
		        DAOFactory.getConnection().openConnection().commit();
		        st.close();   
		    } catch (SQLException e) {
		        e.printStackTrace();
		        DAOFactory.getConnection().rollbackTransaction();
		    }		
			
		       try {    
		    	Statement st; 
		        st = conn.createStatement(); 
		        String createSubscrStmtString = 
		        	"CREATE TABLE subscribed ( name VARCHAR NOT NULL DEFAULT ''," + 
		        	" nbmess INTEGER NOT NULL DEFAULT 0," +
		        	" firstart INTEGER NOT NULL DEFAULT 0," +
		        	" lastart INTEGER NOT NULL DEFAULT 0," +
		        	" PRIMARY KEY(name) )";
		        st.execute(createSubscrStmtString);
		        DAOFactory.getConnection().openConnection().commit();
		        st.close();   
		    } catch (SQLException e) {
		        e.printStackTrace();
		        DAOFactory.getConnection().rollbackTransaction();
		    }		
		    
		       try { 
		    	Statement st; 
		        st = conn.createStatement(); 
		        String createGroupStmtString = 
		        	"CREATE TABLE newsgroup( name VARCHAR NOT NULL DEFAULT ''," +
		        	" nbmess INTEGER NOT NULL DEFAULT 0," +
		        	" firstart INTEGER NOT NULL DEFAULT 0," +
		        	" lastart INTEGER NOT NULL DEFAULT 0," +
		        	" PRIMARY KEY(name) )";
		        st.execute(createGroupStmtString);
		        DAOFactory.getConnection().openConnection().commit();
		        st.close();   
		    } catch (SQLException e) {
		        e.printStackTrace();
		        DAOFactory.getConnection().rollbackTransaction();
		    }		

	}
	
}
