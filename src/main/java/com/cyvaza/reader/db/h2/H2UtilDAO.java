/*
 * Runs maintenance queries on the H2 database. It lists the table names of the PUBLIC schema,
 * which dropPartTables uses to find part tables. It also deletes a group's header and part rows
 * older than the retention period held in the preferences store.
 */
package com.cyvaza.reader.db.h2;

import com.cyvaza.reader.db.DAOFactory;
import com.cyvaza.reader.ui.PreferencesManager;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.ResultSetHandler;

public class H2UtilDAO {
		
	private static QueryRunner queryRunner = new QueryRunner();

	private static String tableSuffix(String groupName) {
		StringBuilder sb = new StringBuilder(groupName.length());
		for (int i = 0; i < groupName.length(); i++) {
			char c = groupName.charAt(i);
			sb.append(Character.isLetterOrDigit(c) ? c : '_');
		}
		return sb.toString();
	}
	 
	/**
	 * Returns the table names as strings, in the order H2 lists them, or null if the query fails.
	 */
	public final Vector listTableNames() {
		Vector result = null;
		try {
			ResultSetHandler rsHandler = new ResultSetHandler() {
				private Vector results = new Vector();

				public Object handle(ResultSet resultSet) {
					try {
						while (resultSet.next()) {
							String nomTable = ""+resultSet.getObject(1);
							results.addElement(nomTable);
						}
						return results;
					} catch (Throwable x) {
						throw rethrow(x);
					}
				}

				private <T extends Throwable> RuntimeException rethrow(
						Throwable x) throws T {
					throw (T) x;
				}
			};
			String stmtQuery = "SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'PUBLIC'";
			result = (Vector) queryRunner.query(DAOFactory.getConnection().openConnection(),
					stmtQuery, rsHandler);

		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public final void purgeOldRecords(String groupName) {
		
		// CREATE TableS
		try {

			DAOFactory.getCyvazaDB().createHeaderTable(groupName);
			DAOFactory.getCyvazaDB().createPartTable(groupName);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		
		// Delete records older than X days selon retentionDays
		PreferencesManager store = PreferencesManager.getInstance();
		 // One day in milliseconds, 86,400,000, which fits an int before it is widened to long.
		 long retentionMS = 1000 * 60 * 60 * 24;
		 long retentionDays = store.store.getLong("data.retentiondays");

		String stmtStringHeader = "DELETE FROM header_TMV WHERE header_TMV.date < ?";
		// replaceAll because TMV appears twice, in the table name and in the column qualifier.
		stmtStringHeader = stmtStringHeader.replaceAll("TMV", tableSuffix(groupName));

		String stmtStringPart = "DELETE FROM part_TMV WHERE part_TMV.DATE < ?";
		stmtStringPart = stmtStringPart.replaceAll("TMV", tableSuffix(groupName));
		
		Object [] paramsQueryHeader = null;
		Object [] paramsQueryPart = null;
		Date today = new Date();
		long now = today.getTime();
		
		// The product is computed in long. With 7 retention days the limit is 604,800,000 ms, one
		// week, before now; with 0 it is now, so every row dated earlier is removed.
		java.sql.Timestamp dateLimit = new java.sql.Timestamp(now - (retentionMS * retentionDays));

		paramsQueryHeader = new Object[] { dateLimit };
		paramsQueryPart = new Object[] { dateLimit };
	
		try {
			// Part rows are deleted before header rows; both share one try, so a failure in the
			// first delete skips the second.
			queryRunner.update(DAOFactory.getConnection().openConnection(), stmtStringPart, paramsQueryPart);
			queryRunner.update(DAOFactory.getConnection().openConnection(), stmtStringHeader, paramsQueryHeader);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}
	
}
