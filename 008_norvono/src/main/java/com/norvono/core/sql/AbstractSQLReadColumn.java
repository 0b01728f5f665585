/*
 * Abstract column base for the read role, sharing name rendering with all columns.
 */
package com.norvono.core.sql;

import java.io.Serializable;

public abstract class AbstractSQLReadColumn
	extends AbstractSQLColumn
	implements SQLReadColumn, SQLColumn, Serializable
{
	protected AbstractSQLReadColumn()
	{
	}
}
