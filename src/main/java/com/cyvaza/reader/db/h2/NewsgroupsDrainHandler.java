package com.cyvaza.reader.db.h2;

import com.cyvaza.reader.model.TextSetting;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.commons.dbutils.ResultSetHandler;

/**
 * Walks every row and converts the name and count columns.
 */
class NewsgroupsDrainHandler implements ResultSetHandler
{

    public NewsgroupsDrainHandler() {
    }

    /**
     * Always returns null whatever the rows hold. A count that is not an integer still throws
     * NumberFormatException.
     */
    public Object handle(ResultSet rs) throws SQLException {
        try {
            while (rs.next()) {
                TextSetting newsgroup = new TextSetting();
                newsgroup.setKey(""+rs.getObject(1));
                newsgroup.setVersion(Integer.parseInt(""+rs.getObject(2)));
                if (newsgroup.getVersion() < 0)
                    newsgroup.setVersion(0);
                Object firstart = "" + rs.getObject(3);
                Object lastart = "" + rs.getObject(4);
            }
            return null;
        }
        finally {

        }
    }
}
