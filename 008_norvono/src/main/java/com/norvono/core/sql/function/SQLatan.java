/*
 * Renders a one-argument scalar call through the translator's atan method. The argument fragment
 * is fixed when the object is built, taken as given or built from a plain string into a
 * SimpleSQLTextFragment. Null is refused. Equality and hashing consider only the exact class and
 * that argument.
 */
package com.norvono.core.sql.function;

import com.norvono.core.sql.SQLTextFragment;
import com.norvono.core.sql.SimpleSQLTextFragment;
import com.norvono.core.sql.translate.SQLTranslator;

/**
 * A scalar function call text fragment.
 */
public class SQLatan extends SQLScalarFunction implements SQLTextFragment
{
	private SQLTextFragment argFragment;

	public SQLatan(String numericArg)
		throws NullPointerException
	{
		super();

		if (numericArg == null)
			throw new NullPointerException("The specified argument may not be " +
				"null.");

		this.argFragment = new SimpleSQLTextFragment(numericArg);
	}

	public SQLatan(SQLTextFragment numericArgFragment)
		throws NullPointerException
	{
		super();

		if (numericArgFragment == null)
			throw new NullPointerException("The specified argument may not be " +
				"null.");

		this.argFragment = numericArgFragment;
	}

	public SQLTextFragment getArgument()
	{
		return this.argFragment;
	}

	public StringBuffer appendSQLText(StringBuffer sb, SQLTranslator translator)
		throws NullPointerException
	{
		if (sb == null || translator == null)
			throw new NullPointerException("Neither of the specified parameters " +
				"may be null.  stringBuffer=[ " + sb + " ], translator=[ " + translator +
				" ]");

		// The argument text is produced by the same translator before atan wraps it, so nested
		// fragments come out in the same dialect.
		sb.append(translator.atan(this.getArgument().getSQLText(translator)));

		// Returns the caller's buffer so further text can be chained on.
		return sb;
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
			// Classes must match exactly, so a different function class with an equal argument is
			// not equal to this one.
			returnValue = false;
		}
		else
		{
			SQLTextFragment thisArg = this.getArgument();
			SQLTextFragment otherArg = ((SQLatan) obj).getArgument();

			returnValue = (thisArg == null ? otherArg == null :
				thisArg.equals(otherArg));
		}
		return returnValue;
	}

	public int hashCode()
	{
		SQLTextFragment argFrag = this.getArgument();
		// Uses the argument's hash alone, consistent with equals comparing only the argument.
		return (argFrag == null ? 0 : argFrag.hashCode());
	}

	public String toString()
	{
		return new StringBuffer()
			.append("class=[ ")
			.append(this.getClass().getName())
			.append(" ], argument=[ ")
			.append(this.getArgument())
			.append(" ]")
			.toString();
	}

}
