/*
 * Holds the state shared by aggregate function fragments: a DISTINCT flag and a column expression
 * that is never null. The expression is either passed in as a fragment or built from plain text as
 * a SimpleSQLTextFragment. Subclasses supply the rendering. Equality, hashing and the debug string
 * here read both values through their getters. Two aggregates therefore match only when they are
 * the same concrete class with the same flag and an equal expression.
 */
package com.norvono.core.sql.function;

import com.norvono.core.sql.SQLTextFragment;
import com.norvono.core.sql.SimpleSQLTextFragment;

/**
 * Base class for SQL aggregate function objects, such as "AVG".
 * Each instance encapsulates the aggregate function, the DISTINCT or ALL set
 * quantifier, and the expression to be aggregated.
 */
public abstract class SQLAggregateFunction extends SQLFunction implements SQLTextFragment
{
	private boolean distinct;
	private SQLTextFragment columnExpr;

	protected SQLAggregateFunction(String columnText)
		throws NullPointerException
	{
		// The forms without a flag pass false, so a subclass hands the translator a non-distinct
		// request unless the caller asks otherwise.
		this(false, columnText);
	}

	protected SQLAggregateFunction(boolean distinct, String columnText)
		throws NullPointerException
	{
		super();

		if (columnText == null)
			throw new NullPointerException("The specified column expression " +
				"cannot be null.");

		this.distinct = distinct;
		this.columnExpr = new SimpleSQLTextFragment(columnText);
	}


	protected SQLAggregateFunction(SQLTextFragment columnFragment)
		throws NullPointerException
	{
		this(false, columnFragment);
	}

	protected SQLAggregateFunction(boolean distinct, SQLTextFragment columnFragment)
		throws NullPointerException
	{
		super();

		if (columnFragment == null)
			throw new NullPointerException("The specified column expression " +
				"cannot be null.");

		this.distinct = distinct;
		this.columnExpr = columnFragment;
	}


	public boolean isDistinct()
	{
		return this.distinct;
	}

	public SQLTextFragment getColumnExpression()
	{
		return this.columnExpr;
	}

	public boolean equals(Object obj)
	{
		boolean returnValue;

		if (obj == null)
		{
			returnValue = false;
		}
		else if (this == obj)
		{
			returnValue = true;
		}
		else if (this.getClass() != obj.getClass())
		{
			returnValue = false;
		}
		else
		{
			SQLAggregateFunction otherAgg = (SQLAggregateFunction) obj;

			if (this.isDistinct() != otherAgg.isDistinct())
				returnValue = false;
			else
			{
				SQLTextFragment thisColExpr = this.getColumnExpression();
				SQLTextFragment otherColExpr = otherAgg.getColumnExpression();
				returnValue = (thisColExpr == null ? otherColExpr == null :
					thisColExpr.equals(otherColExpr));
			}
		}
		return returnValue;
	}

	public int hashCode()
	{
		// Example: for a non-distinct instance the flag term is 1, which flips the lowest bit of
		// the class-name hash before the expression hash is mixed in, so the distinct and
		// non-distinct forms of one expression hash differently.
		int hashCode = this.getClass().getName().hashCode() ^
			(this.isDistinct() ? 0 : 1);

		SQLTextFragment colExpr = this.getColumnExpression();
		if (colExpr != null)
			hashCode ^= colExpr.hashCode();

		return hashCode;
	}

	public String toString()
	{
		return new StringBuffer()
			.append("class=[ ")
			.append(this.getClass().getName())
			.append(" ], distinct=[ ")
			.append(this.isDistinct())
			.append(" ], columnExpression=[ ")
			.append(this.getColumnExpression())
			.append(" ]")
			.toString();
	}
}
