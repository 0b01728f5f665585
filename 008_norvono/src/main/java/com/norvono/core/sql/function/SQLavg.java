/*
 * Renders an average aggregate. The column expression is rendered with the given translator, and
 * that text is passed with the inherited distinct flag to the translator's avg method. The
 * constructors only forward to the aggregate base, with the flagless forms passing false. Equality
 * and hashing come from the base.
 */
package com.norvono.core.sql.function;

import com.norvono.core.sql.SQLTextFragment;
import com.norvono.core.sql.translate.SQLTranslator;

/**
 * Encapsulates a aggregate function call, such as "AVG(col)", "AVG(DISTINCT col)",
 * "AVG(ALL col)", etc.
 */
public class SQLavg extends SQLAggregateFunction implements SQLTextFragment
{
	public SQLavg(String colExpr)
		throws NullPointerException
	{
		this (false, colExpr);
	}

	public SQLavg(boolean distinct, String colExpr)
		throws NullPointerException
	{
		super(distinct, colExpr);
	}

	public SQLavg(SQLTextFragment colExpr)
		throws NullPointerException
	{
		this (false, colExpr);
	}

	public SQLavg(boolean distinct, SQLTextFragment colExpr)
		throws NullPointerException
	{
		super(distinct, colExpr);
	}

	public StringBuffer appendSQLText(StringBuffer sb, SQLTranslator translator)
		throws NullPointerException
	{
		if (sb == null || translator == null)
			throw new NullPointerException("Neither of the specified parameters " +
				"may be null.  stringBuffer=[ " + sb + " ], translator=[ " + translator +
				" ]");

		// The base constructors reject a null expression, so this call cannot fail on null, and
		// rendering with the same translator keeps nested fragments in the target dialect.
		String colText = this.getColumnExpression().getSQLText(translator);

		sb.append(translator.avg(this.isDistinct(), colText));

		return sb;
	}
}
