/*
 * Base for columns that render their name into SQL: getColumnNameText runs the subclass's
 * appendColumnNameText on a fresh buffer, and textFragment captures a table alias in an inner
 * fragment that makes the same call later, when SQL text is appended.
 */
package com.norvono.core.sql;

import com.norvono.core.sql.translate.SQLTranslator;

import java.io.Serializable;

public abstract class AbstractSQLColumn implements SQLColumn, Serializable
{
	protected AbstractSQLColumn()
	{
	}

/* ------------------------------ Syntax-generating Behavior ------------------------------ */

	public String getColumnNameText(SQLTranslator sqlTranslator, String tableAlias)
		throws NullPointerException, IllegalArgumentException
	{
		StringBuffer stringBuffer = new StringBuffer();
		appendColumnNameText(stringBuffer, sqlTranslator, tableAlias);
		return stringBuffer.toString();
	}

	/**
	 * The fragment keeps the alias and a link to this column; the column name is rendered each
	 * time the fragment is appended, using whichever translator is passed at that point.
	 */
	public SQLTextFragment textFragment(String tableAlias)
	{
		return new TextFragment(tableAlias);
	}

/* ------------------------------ Inner Classes  ------------------------------ */

	private class TextFragment
		extends AbstractSQLTextFragment
		implements SQLTextFragment, Serializable
	{
		private String tableAlias;

		private TextFragment(String tableAlias)
		{
			super();
			this.tableAlias = tableAlias;
		}

		public StringBuffer appendSQLText(StringBuffer stringBuffer, SQLTranslator sqlTranslator)
			throws NullPointerException
		{
			return AbstractSQLColumn.this.appendColumnNameText(stringBuffer, sqlTranslator, tableAlias);
		}
	}
}
