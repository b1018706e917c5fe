/*
 * Stores and reads the list of newsgroups in a single newsgroup table, with one row per group
 * holding its name, an article count and the first and last article numbers. Inserts go in as one
 * batch. The counters return a single integer from count(*), and the list queries turn each row
 * into a TextSetting holding the name and a count clamped at zero. Lists are ordered either by
 * stored count, largest first, or by name. SQL errors are printed, and the method returns 0 or an
 * empty Vector.
 */
package com.cyvaza.reader.db.h2;

import com.cyvaza.reader.db.DAOFactory;
import com.cyvaza.reader.model.TextSetting;
import com.cyvaza.reader.net.NewsGroup;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.ResultSetHandler;

public class H2NewsgroupsDAO
{

	private static QueryRunner runner = new QueryRunner();
	public final void insertNewsgroups(String key, NewsGroup[] entries)
	{
		try {

			// Construct an array of values to bulk insert.
			Object[][] values = new Object[entries.length][4];
			for (int i = 0; i < entries.length; i++) {
				// String concatenation stores a null name as the text "null".
				values[i][0] = ""+entries[i].getName();
				// The count is derived as high minus low, so low 1000 and high 1500 store 500;
				// when high is below low the stored value is negative, which the list readers show
				// as 0.
				values[i][1] = entries[i].getHigh() - entries[i].getLow();
				values[i][2] = entries[i].getLow();
				values[i][3] = entries[i].getHigh();
			}

			String statement = "INSERT INTO newsgroup (name, nbmess, firstart, lastart) VALUES (?, ?, ?, ?)";                
			String query = statement.replaceFirst("TMV", key);	
			
			// QueryRunner.batch executes the statement once per row of values on the shared
			// connection, which has auto-commit off, so the rows persist only after a commit
			// through the connection object.
			runner.batch(DAOFactory.getConnection().openConnection(), query, values);
		} catch (SQLException err) {
			err.printStackTrace();
		}
	}


    public final int countNewsgroups()
    {
        Integer total = 0;
        try {                  
         
           
            final class NewsgroupsCountDrainHandler implements ResultSetHandler {


                public Object handle(ResultSet rs) throws SQLException {
                    try {
                        if (rs.next()) {
                    	   Object total = rs.getObject(1);
                    	   return new Integer("" + total);                   
                        } else {
                            return 0;
                        }
                    }
                    finally {
      
                    }
                }
            }

            ;  

             
            NewsgroupsCountDrainHandler drainHandler = new NewsgroupsCountDrainHandler();                     
            
            // count(*) always yields one row; if the query fails, total keeps its initial 0.
            total = (Integer)runner.query(DAOFactory.getConnection().openConnection(), "SELECT count(*) From newsgroup", drainHandler);

        } catch (SQLException err) {
            err.printStackTrace();
        }
        
        return total;
    }

    public final int countNewsgroupsByName(String namePattern)
    {
        Integer total = 0;
        try {                  
         
           
            final class NewsgroupsCountDrainHandler implements ResultSetHandler {


                public Object handle(ResultSet rs) throws SQLException {
                    try {
                        if (rs.next()) {
                    	   Object total = rs.getObject(1);
                    	   return new Integer("" + total);                   
                        } else {
                            return 0;
                        }
                    }
                    finally {
      
                    }
                }
            }

            ;  

             
            NewsgroupsCountDrainHandler drainHandler = new NewsgroupsCountDrainHandler();                     
            
            String statement = "SELECT count(*) From newsgroup WHERE name LIKE ?";                
            
            Object[] params = new Object[1];
            // The pattern is bound as a parameter and passed to LIKE unchanged, so the caller
            // supplies any wildcards, for example "comp.%" to count every group whose name starts
            // with "comp.".
            params[0] = namePattern;
                        
            total = (Integer)runner.query(DAOFactory.getConnection().openConnection(), statement, params, drainHandler);

        } catch (SQLException err) {
            err.printStackTrace();
        }
        
        return total;
    }

	
	public final Vector getNewsgroups(String key, boolean orderByCount)
	{
		Vector groups = new Vector();
		try {		
			final class NewsgroupsDrainHandler implements ResultSetHandler {
				private Vector newsgroups;

				public NewsgroupsDrainHandler() {
					this.newsgroups = new Vector();
				}

				public Object handle(ResultSet rs) throws SQLException {
					try {
						while (rs.next()) {
    						TextSetting newsgroup = new TextSetting();
    						newsgroup.setName(""+rs.getObject(1));
    						newsgroup.setArticleCount(Integer.parseInt(""+rs.getObject(2)));
    						// A negative stored count, such as low 200 and high 150 giving -50, is
    						// shown as 0.
    						if (newsgroup.getArticleCount() < 0)
    							newsgroup.setArticleCount(0);
    						Object firstart = "" + rs.getObject(3);
    						Object lastart = "" + rs.getObject(4);
    						newsgroups.addElement(newsgroup);
						}
						return newsgroups;
					}
					finally {
		
					}
				}
			}
			;                    
			String statement = null;
			if (orderByCount) {
				// SELECT * is read by column position 1 to 4, so the handler depends on the
				// table's column order being name, nbmess, firstart, lastart.
				statement = "SELECT * From newsgroup ORDER BY nbmess DESC";
			} else {
				statement = "SELECT * From newsgroup ORDER BY name ";
			}
			
			String query = statement.replaceFirst("TMV", key);
			
			NewsgroupsDrainHandler drainHandler = new NewsgroupsDrainHandler();
			
			// If the query throws, groups keeps the empty Vector created above.
			groups = (Vector)runner.query(DAOFactory.getConnection().openConnection(), query, drainHandler);

		} catch (SQLException err) {
			err.printStackTrace();
		}

		return groups;
	}

	
	/**
	 * Uses the same row mapping and ordering as getNewsgroups, limited to names matching the LIKE
	 * pattern nameSearch, which the caller writes with its own wildcards.
	 */
	public final Vector getNewsgroupsByName(String key, String nameSearch, boolean orderByCount)
	{
		Vector groups = new Vector();
		try {		

			final class NewsgroupsDrainHandler implements ResultSetHandler {
				private Vector newsgroups;

				public NewsgroupsDrainHandler() {
					this.newsgroups = new Vector();
				}

				public Object handle(ResultSet rs) throws SQLException {
					try {
						while (rs.next()) {
    						TextSetting newsgroup = new TextSetting();
    						newsgroup.setName(""+rs.getObject(1));
    						newsgroup.setArticleCount(Integer.parseInt(""+rs.getObject(2)));
    						if (newsgroup.getArticleCount() < 0)
    							newsgroup.setArticleCount(0);
    						Object firstart = "" + rs.getObject(3);
    						Object lastart = "" + rs.getObject(4);
    						newsgroups.addElement(newsgroup);
						}
						return newsgroups;
					}
					finally {
		
					}
				}
			}
			;            
			
			Object[] params = new Object[1];
			params[0] = nameSearch;
			
			String statement = null;
			if (orderByCount) {
				statement = "SELECT * From newsgroup WHERE name LIKE ? ORDER BY nbmess DESC";
			} else {
				statement = "SELECT * From newsgroup WHERE name LIKE ? ORDER BY name";
			}
			
			String query = statement.replaceFirst("TMV", key);
			
			NewsgroupsDrainHandler drainHandler = new NewsgroupsDrainHandler();
			
			// The pattern is the only bound parameter; on failure an empty Vector is returned.
			groups = (Vector)runner.query(DAOFactory.getConnection().openConnection(), query, params, drainHandler);

		} catch (SQLException err) {
			err.printStackTrace();
		}

		return groups;
	}

}
