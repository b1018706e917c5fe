/*
 * Walks every row of a newsgroup result set, building a TextSetting from the name and the count
 * clamped at zero, and reads the first and last article columns.
 */
package com.cyvaza.reader.db.h2;

import com.cyvaza.reader.model.TextSetting;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.commons.dbutils.ResultSetHandler;

class NewsgroupsDrainHandler implements ResultSetHandler
{

    public NewsgroupsDrainHandler() {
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
            }
            // Returns null for any number of rows, including none.
            return null;
        }
        finally {

        }
    }
}
