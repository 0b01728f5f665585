/*
 * A named SQL function with a parameter count, turning already rendered parameter strings into SQL
 * text under a translator, returned or appended to a buffer.
 */
package com.norvono.core.sql;

import com.norvono.core.sql.translate.SQLTranslator;

public interface SQLFunctor {

    public String getName();

    public int getParameterCount();

    public String
        getSQLText(SQLTranslator translator, String[] parameterTexts)
            throws NullPointerException, IllegalArgumentException;

    public StringBuffer
        appendSQLText(
            StringBuffer buffer, SQLTranslator translator,
            String[] parameterTexts)
            throws NullPointerException, IllegalArgumentException;

}
