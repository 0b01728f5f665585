/*
 * Renders a two-argument scalar call through the translator's atan2 method, keeping the two
 * argument fragments in order. Four constructors cover every mix of plain strings and prebuilt
 * fragments. Each string becomes a SimpleSQLTextFragment, and a null in either position throws
 * NullPointerException. Rendering, equality and hashing all work from the two getters, so the
 * argument order set at construction is the order used everywhere. Equality also requires the
 * exact same class.
 */
package com.norvono.core.sql.function;

import com.norvono.core.sql.SQLTextFragment;
import com.norvono.core.sql.SimpleSQLTextFragment;
import com.norvono.core.sql.translate.SQLTranslator;

/**
 * A scalar function call text fragment.
 */
public class SQLatan2 extends SQLScalarFunction implements SQLTextFragment
{
	private SQLTextFragment argFragment1;
	private SQLTextFragment argFragment2;

	public SQLatan2(String sizeLitArg1, String sizeLitArg2)
		throws NullPointerException
	{
		super();

		// Both inputs are checked before anything is built, and the message prints both values so
		// the null one can be identified.
		if ((sizeLitArg1 == null) || (sizeLitArg2 == null))
			throw new NullPointerException("Neither of the specified arguments " +
				"may be null.  literalArg1=[ " + sizeLitArg1 + " ], literalArg2=[ " +
				sizeLitArg2 + " ]");

		this.argFragment1 = new SimpleSQLTextFragment(sizeLitArg1);
		this.argFragment2 = new SimpleSQLTextFragment(sizeLitArg2);
	}

	public SQLatan2(String sizeLitArg1, SQLTextFragment sizeArg2)
		throws NullPointerException
	{
		super();

		if ((sizeLitArg1 == null) || (sizeArg2 == null))
			throw new NullPointerException("Neither of the specified arguments " +
				"may be null.  literalArg1=[ " + sizeLitArg1 +
				" ], arg2=[ " + sizeArg2 + " ]");

		this.argFragment1 = new SimpleSQLTextFragment(sizeLitArg1);
		this.argFragment2 = sizeArg2;
	}

	public SQLatan2(SQLTextFragment sizeFragArg1, String sizeLitArg2)
		throws NullPointerException
	{
		super();

		if ((sizeFragArg1 == null) || (sizeLitArg2 == null))
			throw new NullPointerException("Neither of the specified arguments " +
				"may be null.  arg1=[ " + sizeFragArg1 +
				" ], literalArg2=[ " + sizeLitArg2 + " ]");

		this.argFragment1 = sizeFragArg1;
		this.argFragment2 = new SimpleSQLTextFragment(sizeLitArg2);
	}

	public SQLatan2(SQLTextFragment sizeFragArg1, SQLTextFragment sizeFragArg2)
		throws NullPointerException
	{
		super();

		if ((sizeFragArg1 == null) || (sizeFragArg2 == null))
			throw new NullPointerException("Neither of the specified arguments" +
				"may be null.  arg1=[ " + sizeFragArg1 +
				" ], arg2=[ " + sizeFragArg2 + " ]");

		this.argFragment1 = sizeFragArg1;
		this.argFragment2 = sizeFragArg2;
	}

	public SQLTextFragment getArgument1()
	{
		return this.argFragment1;
	}

	public SQLTextFragment getArgument2()
	{
		return this.argFragment2;
	}

	public StringBuffer appendSQLText(StringBuffer sb, SQLTranslator translator)
		throws NullPointerException
	{
		if (sb == null || translator == null)
			throw new NullPointerException("Neither of the specified parameters " +
				"may be null.  stringBuffer=[ " + sb + " ], translator=[ " + translator +
				" ]");

		// Argument 1 is rendered before argument 2, both with the same translator, and their texts
		// reach atan2 in that order.
		SQLTextFragment arg1 = this.getArgument1();
		SQLTextFragment arg2 = this.getArgument2();

		sb.append(translator.atan2(arg1.getSQLText(translator),
			arg2.getSQLText(translator)));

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
			returnValue = false;
		}
		else
		{
			SQLatan2 otherFun = (SQLatan2) obj;

			SQLTextFragment thisArg1 = this.getArgument1();
			SQLTextFragment otherArg1 = otherFun.getArgument1();

			boolean args1Eq = (thisArg1 == null ? otherArg1 == null :
				thisArg1.equals(otherArg1));

			// Argument 2 is compared only when argument 1 already matches. Position matters, so
			// atan2(x, y) equals atan2(y, x) only when x equals y.
			if (!args1Eq)
			{
				returnValue = false;
			}
			else
			{
				SQLTextFragment thisArg2 = this.getArgument2();
				SQLTextFragment otherArg2 = otherFun.getArgument2();

				returnValue = (thisArg2 == null ? otherArg2 == null :
					thisArg2.equals(otherArg2));
			}
		}
		return returnValue;
	}

	public int hashCode()
	{
		SQLTextFragment argFrag1 = this.getArgument1();
		SQLTextFragment argFrag2 = this.getArgument2();

		// XOR ignores order, so swapped arguments share a hash while equals still tells them
		// apart. Example: argument hashes 5 and 3 give 6 in either order, and two equal arguments
		// always give 0.
		return ((argFrag1 == null ? 0 : argFrag1.hashCode()) ^
				(argFrag2 == null ? 0 : argFrag2.hashCode()));
	}

	public String toString()
	{
		return new StringBuffer()
			.append("class=[ ")
			.append(this.getClass().getName())
			.append(" ], argument1=[ ")
			.append(this.getArgument1())
			.append(" ], argument2=[ ")
			.append(this.getArgument2())
			.append(" ]")
			.toString();
	}

}
