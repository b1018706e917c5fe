package com.cyvaza.reader.db;

import com.cyvaza.reader.db.h2.H2DBConnection;
import com.cyvaza.reader.db.h2.H2HeaderDAO;
import com.cyvaza.reader.db.h2.H2NewsgroupsDAO;
import com.cyvaza.reader.db.h2.H2PartDAO;
import com.cyvaza.reader.db.h2.H2CyvazaDB;
import com.cyvaza.reader.db.h2.H2UtilDAO;
import com.cyvaza.reader.ui.PreferencesManager;

/**
 * Holds at most one instance of each database helper, created on first use. Each class name is the
 * "database" preference followed by a fixed suffix.
 */
public final class DAOFactory
{

	private static H2DBConnection connection = null;
	private static H2HeaderDAO headerDAO = null;
	private static H2NewsgroupsDAO newsgroupsDAO = null;
	private static H2UtilDAO utilDAO = null;
	private static H2PartDAO partDAO = null;
	private static H2CyvazaDB cyvazaDB = null;

	/**
	 * Creates a new connection object of the type named by the "database"
	 * preference, and always returns the same object.
	 *
	 */
	public static H2DBConnection getConnection() {
		if (connection == null) {
			// The loaded class must be H2DBConnection or a subclass. Otherwise the cast throws
			// ClassCastException, which is not caught here.
			String type = PreferencesManager.getInstance().store.getString("database");
			try {
				Class classDefinition = Class.forName(type + "DBConnection");
				connection = (H2DBConnection)classDefinition.newInstance();
			}
			catch (ClassNotFoundException err) {
				// If loading fails the field stays null, so this call returns null and the next
				// call tries again.
				err.printStackTrace();
			}
			catch (InstantiationException err) {
				err.printStackTrace();
			}
			catch (IllegalAccessException err) {
				err.printStackTrace();	        
			}
		}

		return connection;

	}
	
	/**
	 * Creates a new header DAO of the type named by the "database"
	 * preference, and always returns the same object.
	 *
	 */
	public static H2HeaderDAO getHeaderDAO() {
		if (headerDAO == null) {
			// The preference is read again on each first-time creation, so each helper uses the
			// value current at its own first call.
			String type = PreferencesManager.getInstance().store.getString("database");
			try {
				Class classDefinition = Class.forName(type + "HeaderDAO");
				headerDAO = (H2HeaderDAO)classDefinition.newInstance();
			}
			catch (ClassNotFoundException err) {
				err.printStackTrace();
			}
			catch (InstantiationException err) {
				err.printStackTrace();
			}
			catch (IllegalAccessException err) {
				err.printStackTrace();	        
			}
		}

		return headerDAO;

	}
	
	/**
	 * Creates a new utility DAO of the type named by the "database"
	 * preference, and always returns the same object.
	 *
	 */
	public static H2UtilDAO getUtilDAO() {
		if (utilDAO == null) {
			String type = PreferencesManager.getInstance().store.getString("database");
			try {
				Class classDefinition = Class.forName(type + "UtilDAO");
				utilDAO = (H2UtilDAO)classDefinition.newInstance();
			}
			catch (ClassNotFoundException err) {
				err.printStackTrace();
			}
			catch (InstantiationException err) {
				err.printStackTrace();
			}
			catch (IllegalAccessException err) {
				err.printStackTrace();	        
			}
		}

		return utilDAO;

	}
	
	/**
	 * Creates a new newsgroups DAO of the type named by the "database"
	 * preference, and always returns the same object.
	 *
	 */
	public static H2NewsgroupsDAO getNewsgroupsDAO() {
		if (newsgroupsDAO == null) {
			String type = PreferencesManager.getInstance().store.getString("database");
			try {
				Class classDefinition = Class.forName(type + "NewsgroupsDAO");
				newsgroupsDAO = (H2NewsgroupsDAO)classDefinition.newInstance();
			}
			catch (ClassNotFoundException err) {
				err.printStackTrace();
			}
			catch (InstantiationException err) {
				err.printStackTrace();
			}
			catch (IllegalAccessException err) {
				err.printStackTrace();	        
			}
		}

		return newsgroupsDAO;

	}
	
	/**
	 * Creates a new part DAO of the type named by the "database"
	 * preference, and always returns the same object.
	 *
	 */
	public static H2PartDAO getPartDAO() {
		if (partDAO == null) {
			String type = PreferencesManager.getInstance().store.getString("database");
			try {
				Class classDefinition = Class.forName(type + "PartDAO");
				partDAO = (H2PartDAO)classDefinition.newInstance();
			}
			catch (ClassNotFoundException err) {
				err.printStackTrace();
			}
			catch (InstantiationException err) {
				err.printStackTrace();
			}
			catch (IllegalAccessException err) {
				err.printStackTrace();	        
			}
		}

		return partDAO;

	}

	/**
	 * Creates a new database helper of the type named by the "database"
	 * preference, and always returns the same object.
	 *
	 */
	public static H2CyvazaDB getCyvazaDB() {
		if (cyvazaDB == null) {
			String type = PreferencesManager.getInstance().store.getString("database");
			try {
				Class classDefinition = Class.forName(type + "CyvazaDB");
				cyvazaDB = (H2CyvazaDB)classDefinition.newInstance();
			}
			catch (ClassNotFoundException err) {
				err.printStackTrace();
			}
			catch (InstantiationException err) {
				err.printStackTrace();
			}
			catch (IllegalAccessException err) {
				err.printStackTrace();	        
			}
		}

		return cyvazaDB;

	}

}
