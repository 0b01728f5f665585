/*
 * Renders a two-argument scalar call through the translator's concat method, holding two argument
 * fragments whose order is significant. Four constructors accept every combination of literal
 * strings and fragments. A string is built into a SimpleSQLTextFragment, and a null in either slot
 * throws NullPointerException listing both inputs. Rendering, equals and hashCode all read the
 * arguments through their getters. Only an instance of exactly this class with equal arguments in
 * the same positions compares equal.
 */
package com.norvono.core.sql.function;

import com.norvono.core.sql.SQLTextFragment;
import com.norvono.core.sql.SimpleSQLTextFragment;
import com.norvono.core.sql.translate.SQLTranslator;

/**
 * A scalar "CONCAT(string, string)" function call text fragment.
 */
public class SQLconcat extends SQLScalarFunction implements SQLTextFragment
{
	private SQLTextFragment argFragment1;
	private SQLTextFragment argFragment2;

	public SQLconcat(String strLitArg1, String strLitArg2)
		throws NullPointerException
	{
		super();

		// Both inputs are checked together before any fragment is created, and the message shows
		// both values so the null one is visible.
		if ((strLitArg1 == null) || (strLitArg2 == null))
			throw new NullPointerException("Neither of the specified arguments " +
				"may be null.  literalArg1=[ " + strLitArg1 + " ], literalArg2=[ " +
				strLitArg2 + " ]");

		this.argFragment1 = new SimpleSQLTextFragment(strLitArg1);
		this.argFragment2 = new SimpleSQLTextFragment(strLitArg2);
	}

	public SQLconcat(String strLitArg1, SQLTextFragment strArg2)
		throws NullPointerException
	{
		super();

		if ((strLitArg1 == null) || (strArg2 == null))
			throw new NullPointerException("Neither of the specified arguments " +
				"may be null.  literalArg1=[ " + strLitArg1 +
				" ], arg2=[ " + strArg2 + " ]");

		this.argFragment1 = new SimpleSQLTextFragment(strLitArg1);
		this.argFragment2 = strArg2;
	}

	public SQLconcat(SQLTextFragment strFragArg1, String strLitArg2)
		throws NullPointerException
	{
		super();

		if ((strFragArg1 == null) || (strLitArg2 == null))
			throw new NullPointerException("Neither of the specified arguments " +
				"may be null.  arg1=[ " + strFragArg1 +
				" ], literalArg2=[ " + strLitArg2 + " ]");

		this.argFragment1 = strFragArg1;
		this.argFragment2 = new SimpleSQLTextFragment(strLitArg2);
	}

	public SQLconcat(SQLTextFragment strFragArg1, SQLTextFragment strFragArg2)
		throws NullPointerException
	{
		super();

		if ((strFragArg1 == null) || (strFragArg2 == null))
			throw new NullPointerException("Neither of the specified arguments" +
				"may be null.  arg1=[ " + strFragArg1 +
				" ], arg2=[ " + strFragArg2 + " ]");

		this.argFragment1 = strFragArg1;
		this.argFragment2 = strFragArg2;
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

		// The arguments are rendered left to right with the same translator, so nested fragments
		// in either slot come out in the same dialect before concat joins them.
		SQLTextFragment arg1 = this.getArgument1();
		SQLTextFragment arg2 = this.getArgument2();

		sb.append(translator.concat(arg1.getSQLText(translator),
			arg2.getSQLText(translator)));

		// The caller's buffer is returned to allow further chained appends.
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
			SQLconcat otherFun = (SQLconcat) obj;

			SQLTextFragment thisArg1 = this.getArgument1();
			SQLTextFragment otherArg1 = otherFun.getArgument1();

			boolean args1Eq = (thisArg1 == null ? otherArg1 == null :
				thisArg1.equals(otherArg1));

			// The second pair is compared only after the first matches. Because position counts,
			// concat(a, b) and concat(b, a) are unequal unless a equals b.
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

		// XOR is symmetric, so swapping the arguments leaves the hash unchanged while equals still
		// distinguishes them. Example: argument hashes 12 and 10 give 6 in either order, and
		// identical arguments give 0.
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
