/*
 * Gives a column's name text for a translator and table name, as a new string, appended to a
 * buffer, or as an SQL text fragment.
 */
package com.norvono.core.sql;

import com.norvono.core.sql.translate.SQLTranslator;

public interface SQLColumn {

    public String getColumnNameText(SQLTranslator translator, String tableName) throws NullPointerException;

    public StringBuffer appendColumnNameText(StringBuffer buffer, SQLTranslator translator, String tableName) throws NullPointerException;

    public SQLTextFragment textFragment(String tableName);

}
