/*
 * Base for writable columns, giving string forms of the insert and update value text by running
 * the subclass's append methods on a fresh buffer.
 */
package com.norvono.core.sql;

import com.norvono.core.sql.translate.SQLTranslator;

import java.io.Serializable;

public abstract class AbstractSQLWriteColumn
	extends AbstractSQLColumn
	implements SQLWriteColumn, SQLColumn, Serializable
{
	protected AbstractSQLWriteColumn()
	{
	}

/* ------------------------------ Finding Write Value Text ------------------------------ */

	public String getInsertValueText(SQLTranslator sqlTranslator, String tableAlias)
		throws NullPointerException
	{
		StringBuffer stringBuffer = new StringBuffer();
		appendInsertValueText(stringBuffer, sqlTranslator, tableAlias);
		return stringBuffer.toString();
	}

	public String getUpdateValueText(SQLTranslator sqlTranslator, String tableAlias)
		throws NullPointerException
	{
		// Update text is built apart from insert text, so a column may render different
		// expressions for the two statements.
		StringBuffer stringBuffer = new StringBuffer();
		appendUpdateValueText(stringBuffer, sqlTranslator, tableAlias);
		return stringBuffer.toString();
	}
}
