/*
 * Abstract column base that adds the criteria-column role to the shared column-name rendering.
 */
package com.norvono.core.sql;

import java.io.Serializable;

public abstract class AbstractSQLCriteriaColumn
	extends AbstractSQLColumn
	implements SQLCriteriaColumn, SQLColumn, Serializable
{
	protected AbstractSQLCriteriaColumn()
	{
	}
}
