package com.norvono.core.sql;

import com.norvono.core.sql.translate.SQLTranslator;

/**
 * Defines a simple unit of text that can be inserted into an SQL statement.  A text fragment can be retrieved and/or appended
 * using a particular SQL translator when formatting is required (as when extracting native text).  The text fragment can be a
 * simple text literal, a substitute parameter or place holder, an operator or even a complete SQL statement, in which case the
 * SQL statement is nested by the text fragment.
 */
public interface SQLTextFragment {

    /**
     * Returns the text associated with the SQL text fragment using the provided SQL translator.
     *
     * @param formatter                 the formatter (SQL translator) used to embed language appropriate syntax.
     * @return                          the SQL text.
     * @throws NullPointerException     when the specified translator is empty (<code>null</code>).
     */
    public String getSQLText(SQLTranslator formatter) throws NullPointerException;

    /**
     * Appends the text associated with the SQL text fragment using the provided text buffer and SQL translator.
     *
     * @param buffer                    the buffer to append.
     * @param formatter                 the formatter (SQL translator) used to embed language appropriate syntax.
     * @return                          the appended buffer.
     * @throws NullPointerException     when the buffer or the specified translator is empty (<code>null</code>).
     */
    public StringBuffer appendSQLText(StringBuffer buffer, SQLTranslator formatter) throws NullPointerException;

}
