/*
 * Reads and writes the per-newsgroup part tables through Commons DbUtils QueryRunner, converting
 * rows to and from RowState objects. Each method builds the table name by replacing the TMV
 * placeholder with tableSuffix of the group. The query methods first call the H2CyvazaDB create
 * methods, so the header and part tables exist before they are read. The two list queries read the
 * eight columns by position, while findPart maps them by name through a BeanProcessor. SQL errors
 * are printed: queries then return null and updates change nothing.
 */
package com.cyvaza.reader.db.h2;

import com.cyvaza.reader.db.DAOFactory;
import com.cyvaza.reader.model.RowState;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import java.util.HashMap;
import java.util.Map;
import org.apache.commons.dbutils.BasicRowProcessor;
import org.apache.commons.dbutils.BeanProcessor;
import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.ResultSetHandler;
import org.apache.commons.dbutils.handlers.BeanHandler;

public class H2PartDAO {
	
	private static QueryRunner queryRunner = new QueryRunner();

	/**
	 * Same conversion as in H2CyvazaDB; the two must match, or these statements would name tables
	 * the create methods never made.
	 */
	private static String tableSuffix(String groupName) {
		StringBuilder sb = new StringBuilder(groupName.length());
		for (int i = 0; i < groupName.length(); i++) {
			char c = groupName.charAt(i);
			sb.append(Character.isLetterOrDigit(c) ? c : '_');
		}
		return sb.toString();
	}
	
	/**
	 * Returns the parts of group filtre whose subject contains motcle in any letter case, sorted
	 * by subject, or null if the query fails.
	 */
	public final Vector searchBySubject(String filtre, String motcle) {
		Vector result = null;
		// CREATE TableS
		try {
			// Any exception from table creation is printed, and the search still runs afterwards.
			DAOFactory.getCyvazaDB().createHeaderTable(filtre);
			DAOFactory.getCyvazaDB().createPartTable(filtre);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		String stmtQuery = "SELECT * From part_TMV WHERE upper(subject) LIKE ? ORDER BY subject";
		stmtQuery = stmtQuery.replaceFirst("TMV", tableSuffix(filtre));
				
		try {
			Object [] paramsQuery = null;
			// The handler is created per call, so its results Vector starts empty each time. It
			// reads columns 1 to 8 by position, in the order the part table is created: partid,
			// subject, size, date, nb, total, enc, status. Each value is turned into a string
			// before parsing, so the date must print in the yyyy-mm-dd hh:mm:ss[.f] form that
			// Timestamp.valueOf accepts.
			ResultSetHandler rsHandler = new ResultSetHandler() {
				private Vector results = new Vector();

				public Object handle(ResultSet resultSet) {
					try {
						while (resultSet.next()) {
							RowState oRS = new RowState();
							int partId = Integer.parseInt(""+resultSet.getObject(1));
							oRS.setPartId(partId);
							String sujet = ""+resultSet.getObject(2);
							oRS.setSubject(sujet);
							int size = Integer.parseInt(""+resultSet.getObject(3));
							oRS.setSize(size);
							java.sql.Timestamp datebd = java.sql.Timestamp.valueOf(""+resultSet.getObject(4));
							oRS.setDate(datebd);
							int partsSeen = Integer.parseInt(""+resultSet.getObject(5));
							oRS.setPartsSeen(partsSeen);
							int partCount =  Integer.parseInt(""+resultSet.getObject(6));
							oRS.setPartCount(partCount);
							int encoding =  Integer.parseInt(""+resultSet.getObject(7));
							oRS.setEncoding(encoding);
							int status =  Integer.parseInt(""+resultSet.getObject(8));
							oRS.setStatus(status);
							results.addElement(oRS);
						}
						return results;
					} catch (Throwable x) {
						throw rethrow(x);
					}
				}

				// Throws any Throwable, checked ones included, without declaring it, since handle
				// as written declares no exceptions; the unchecked cast to T lets the compiler
				// accept this.
				private <T extends Throwable> RuntimeException rethrow(
						Throwable x) throws T {
					throw (T) x;
				}
			};
			// Both sides are upper-cased, so a keyword of java becomes the pattern %JAVA% and
			// matches Java or JAVA anywhere in the subject.
			paramsQuery = new Object[] {"%"+motcle.toUpperCase()+"%" };
			result = (Vector) queryRunner.query(DAOFactory.getConnection().openConnection(),
					stmtQuery, paramsQuery, rsHandler);

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	public final Vector listParts(int colonneTri, String groupName) {
		Vector result = null;
		
		// CREATE TableS
		try {
			DAOFactory.getCyvazaDB().createHeaderTable(groupName);
			DAOFactory.getCyvazaDB().createPartTable(groupName);
		} catch (Exception e2) {
			e2.printStackTrace();
		}		
				
		String stmtQuery = null;
		try {
		// colonneTri picks the order: -1 none, 0 subject, 1 date, 2 size.
		if (colonneTri == -1) {
			stmtQuery = "SELECT * From part_TMV ";
			stmtQuery = stmtQuery.replaceFirst("TMV", tableSuffix(groupName));
		} else if (colonneTri == 0) {
			stmtQuery = "SELECT * From part_TMV ORDER BY subject";
			stmtQuery = stmtQuery.replaceFirst("TMV", tableSuffix(groupName));
		} else if (colonneTri == 1) {
			stmtQuery = "SELECT * From part_TMV ORDER BY date";
			stmtQuery = stmtQuery.replaceFirst("TMV", tableSuffix(groupName));
		} else if (colonneTri == 2) {
			stmtQuery = "SELECT * From part_TMV ORDER BY size";
			stmtQuery = stmtQuery.replaceFirst("TMV", tableSuffix(groupName));
		}
		// Same positional mapping as in searchBySubject; both must change together if the part
		// table's columns change.
		ResultSetHandler rsHandler = new ResultSetHandler() {
				private Vector results = new Vector();

				public Object handle(ResultSet resultSet) {
					try {
						while (resultSet.next()) {
							RowState oRS = new RowState();
							int partId = Integer.parseInt(""+resultSet.getObject(1));
							oRS.setPartId(partId);
							String sujet = ""+resultSet.getObject(2);
							oRS.setSubject(sujet);
							int size = Integer.parseInt(""+resultSet.getObject(3));
							oRS.setSize(size);
							java.sql.Timestamp datebd = java.sql.Timestamp.valueOf(""+resultSet.getObject(4));
							oRS.setDate(datebd);
							int partsSeen = Integer.parseInt(""+resultSet.getObject(5));
							oRS.setPartsSeen(partsSeen);
							int partCount =  Integer.parseInt(""+resultSet.getObject(6));
							oRS.setPartCount(partCount);
							int encoding =  Integer.parseInt(""+resultSet.getObject(7));
							oRS.setEncoding(encoding);
							int status =  Integer.parseInt(""+resultSet.getObject(8));
							oRS.setStatus(status);
							results.addElement(oRS);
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
			result = (Vector) queryRunner.query(DAOFactory.getConnection().openConnection(), stmtQuery,
					rsHandler);

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Returns the part whose subject equals the given one exactly, or null when no row matches or
	 * the query fails.
	 */
	public static RowState findPart(String groupName, String subject) {
		String stmtQuery = "SELECT * From part_TMV WHERE subject = ?";
		stmtQuery = stmtQuery.replaceFirst("TMV", tableSuffix(groupName));
						
		RowState result = null;
		try {
			
			Object [] paramsQuery = null;
			// The columns are mapped to the RowState properties they are stored from.
			Map<String, String> columns = new HashMap<String, String>();
			columns.put("PARTID", "partId");
			columns.put("SUBJECT", "subject");
			columns.put("SIZE", "size");
			columns.put("DATE", "date");
			columns.put("NB", "partsSeen");
			columns.put("TOTAL", "partCount");
			columns.put("ENC", "encoding");
			columns.put("STATUS", "status");
			// The keys are upper case because BeanProcessor looks overrides up by column label,
			// which H2 reports in upper case for these unquoted names. NB, TOTAL and ENC need the
			// map because their property names differ from the column names.
			BeanHandler beanHandler = new BeanHandler(RowState.class, new BasicRowProcessor(new BeanProcessor(columns)));
			paramsQuery = new Object[] {subject};
			result = (RowState) queryRunner.query(DAOFactory.getConnection().openConnection(), stmtQuery, paramsQuery, beanHandler);

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public final void insertPart(RowState oRS) {
		// The target table comes from the row's newsgroup, not from a separate group argument.
		String groupName = oRS.getNewsgroup();
		
		// AJOUTE la part
		String stmtQuery = "INSERT INTO part_TMV (partid, subject, size, date, nb, total, enc) VALUES (?, ?, ?, ?, ?, ?, ?)";
		// status is not in the column list, so new rows get its default of 0. A partid already
		// present breaks the primary key; the exception is printed and no row is added.
		stmtQuery = stmtQuery.replaceFirst("TMV", tableSuffix(groupName));
		Object [] paramsQuery = null;
		
		try {
			paramsQuery = new Object[] {oRS.getPartId(), oRS.getSubject(), oRS.getSize(),
					oRS.getDate(),
					oRS.getPartsSeen(),
					oRS.getPartCount(),
					oRS.getEncoding()
			};
			queryRunner.update(DAOFactory.getConnection().openConnection(), stmtQuery, paramsQuery);			
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public final void updatePart(RowState oRS) {
		String groupName = oRS.getNewsgroup();
		
		// Only the seen-part count and the size change, keyed by partid; other columns keep their
		// stored values, and an unknown partid updates nothing.
		String stmtQuery = "UPDATE part_TMV SET nb = ?, size = ? WHERE partid = ?";
		stmtQuery = stmtQuery.replaceFirst("TMV", tableSuffix(groupName));
		Object [] paramsQuery = null;
		
		try {
			paramsQuery = new Object[] {oRS.getPartsSeen(), oRS.getSize(), oRS.getPartId() };
			queryRunner.update(DAOFactory.getConnection().openConnection(), stmtQuery, paramsQuery);			
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public final void clearParts(String groupName) {
		// Empties the group's part table but keeps the table and its index; the header table is
		// left as it is.
		String stmtQuery = "TRUNCATE TABLE part_TMV";
		stmtQuery = stmtQuery.replaceFirst("TMV", tableSuffix(groupName));
		
		try {
			queryRunner.update(DAOFactory.getConnection().openConnection(), stmtQuery);			
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Drops every PUBLIC-schema table whose name starts with PART_ in any letter case, each in its
	 * own try so one failed drop does not stop the rest. Header tables stay in place.
	 */
	public final void dropPartTables() {
		Vector tables = DAOFactory.getUtilDAO().listTableNames();
		for (int i = 0; i < tables.size(); i++) {
			String tableName = (String) tables.elementAt(i);
			if (tableName.toUpperCase().startsWith("PART_")) {
				String stmtQuery = "DROP TABLE " + tableName;
				try {
					queryRunner.update(DAOFactory.getConnection().openConnection(), stmtQuery);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
}
