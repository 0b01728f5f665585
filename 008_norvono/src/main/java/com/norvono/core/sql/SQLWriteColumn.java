package com.norvono.core.sql;

import com.norvono.core.sql.translate.SQLTranslator;

/**
 * The interface required for columns managed by a SQLTable instance for insert and update operations.  The
 * instance would typically be used when an insert or update statement is created.
 */
public interface SQLWriteColumn extends SQLColumn {

    /**
     * Returns the target column value expression when inserting a value.
     *
     * @param sqlTranslator             the SQL Translator allowing the expression to be formatted.
     * @param columnPrefix              the SQL formatted column name prefix or table alias/designator.
     * @return                          the value text.
     * @throws NullPointerException     if the SQL Translator is empty (<code>null</code>).
     */
    public String getInsertValueText(SQLTranslator sqlTranslator, String columnPrefix) throws NullPointerException;

    /**
     * Appends the target column value expression when inserting a value.
     *
     * @param buffer                    the SQL buffer builder where the expression containing the bound column will be appended.
     * @param sqlTranslator             the SQL Translator allowing the expression to be formatted.
     * @param columnPrefix              the SQL formatted column name prefix or table alias/designator.
     * @throws NullPointerException     if the SQL Translator or the buffer is empty (<code>null</code>).
     */
    public StringBuffer appendInsertValueText(StringBuffer buffer,
                                      SQLTranslator sqlTranslator,
                                      String        columnPrefix)
            throws NullPointerException;

    /**
     * Returns the target column value expression when updating (altering) a column value.
     *
     * @param sqlTranslator             the SQL Translator allowing the expression to be formatted.
     * @param columnPrefix              the SQL formatted column name prefix or table alias/designator.
     * @return                          the value text.
     * @throws NullPointerException     if the SQL Translator is empty (<code>null</code>).
     */
    public String getUpdateValueText(SQLTranslator sqlTranslator, String columnPrefix) throws NullPointerException;

    /**
     * Appends the update column expression to the specified SQL statement buffer.
     *
     * @param buffer                    the SQL buffer builder where the expression containing the bound column will be appended.
     * @param sqlTranslator             the SQL Translator allowing the SQL text fragments to be formatted.
     * @param columnPrefix              the SQL formatted column name prefix or table alias/designator.
     * @throws NullPointerException     if the SQL Translator or the buffer is empty (<code>null</code>).
     */
    public StringBuffer appendUpdateValueText(StringBuffer buffer, SQLTranslator sqlTranslator, String columnPrefix)
            throws NullPointerException;
}
