package com.norvono.core.sql;

import com.norvono.core.sql.translate.SQLTranslator;

import java.io.Serializable;

/**
 * A read column whose SQL text is a single column-name fragment, optionally qualified by a table
 * alias; equality and hashing depend only on that fragment.
 */
public class SimpleSQLReadColumn
extends AbstractSQLReadColumn
implements SQLReadColumn, SQLColumn, Serializable
{
	
	private SQLTextFragment columnFragment;
	
	
	/**
	 * The name is wrapped in a SimpleSQLTextFragment, so it is emitted as literal text.
	 */
	public SimpleSQLReadColumn(final String columnName)
		throws NullPointerException
	{
		//---- throw exception if parameter is null
		if (columnName == null)
		{
			throw new NullPointerException(
				"The specified column name cannot be null.");
		}
		
		//---- store column name as a SQLTextFragment
		this.columnFragment = new SimpleSQLTextFragment(columnName);
	}
	
	
	public SimpleSQLReadColumn(final SQLTextFragment columnFragment)
		throws NullPointerException
	{
		//---- throw exception if parameter is null
		if (columnFragment == null)
		{
			throw new NullPointerException(
				"The specified SQLTextFragment cannot be null.");
		}
		
		//---- store SQLTextFragment
		this.columnFragment = columnFragment;
	}
	
	
	public SQLTextFragment getColumnName()
	{
		return this.columnFragment;
	}
	
	
	/**
	 * With alias "t" and column "ID" this appends "t.ID"; a null alias appends the bare column
	 * text.
	 */
	public StringBuffer appendColumnNameText(
		final StringBuffer stringBuffer,
		final SQLTranslator sqlTranslator,
		final String alias)
		
		throws NullPointerException
	{
		//---- get the column name to protocol in its raw SQL form
		SQLTextFragment columnName = getColumnName();
		
		//---- append the alias, where we need to
		if (alias != null)
		{
			stringBuffer.append(alias);
			stringBuffer.append(".");
		}
		
		//---- append the colum name in its protocolled (quoted?) form
		columnName.appendSQLText(stringBuffer, sqlTranslator);
		return stringBuffer;
	}
	
	
	/**
	 * Equality is based on the column name.
	 */
	public boolean equals(final Object object)
	{
		//---- bail out, if the supplied object is null
		if (object == null)
		{
			return false;
		}
		
		//---- shortcut if the supplied object is this object
		if (this == object)
		{
			return true;
		}
		
		//---- bail out, if supplied object is not the same class as this object
		if (getClass() != object.getClass())
		{
			return false;
		}
		
		//---- transform supplied object to the same type as this object
		SimpleSQLReadColumn secondColumn = (SimpleSQLReadColumn)object;
		
		//---- compare the column names of both objects
		SQLTextFragment thisName = this.getColumnName();
		SQLTextFragment secondName = secondColumn.getColumnName();
		// Both constructors reject null, so the null branch only matters for subclasses;
		// same-class instances are equal when their fragments are equal.
		return (thisName == null) ? (secondName == null) :
			thisName.equals(secondName);
	}
	
	
	/**
	 * The hash code is based on the column name.
	 */
	public int hashCode()
	{
		//---- return the hash code of the this column's name
		SQLTextFragment name = this.getColumnName();
		// Kept consistent with equals: both depend only on the column fragment.
		int hashCode = (name == null) ? 0 : name.hashCode();
	    return hashCode;
	}
	
	
	public String toString()
	{
		return new StringBuffer()
			.append("class=[ ").append(getClass().getName()).append(" ]")
			.append(", columnFragment=[ ").append(getColumnName()).append(" ]")
			.toString();
	}
	
}
