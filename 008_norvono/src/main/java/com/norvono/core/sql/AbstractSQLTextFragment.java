/*
 * Gives fragments a string form by running the subclass's appendSQLText on a fresh buffer and
 * returning its text.
 */
package com.norvono.core.sql;

import com.norvono.core.sql.translate.SQLTranslator;

import java.io.Serializable;

public abstract class AbstractSQLTextFragment implements SQLTextFragment, Serializable
{
	protected AbstractSQLTextFragment()
	{
	}

	public String getSQLText(SQLTranslator sqlTranslator)
		throws NullPointerException
	{
		return appendSQLText(new StringBuffer(), sqlTranslator).toString();
	}
}
