package com.norvono.core.sql.function;

import com.norvono.core.sql.AbstractSQLTextFragment;
import com.norvono.core.sql.SQLTextFragment;

/**
 * Base class for specific SQL functions, such as scalar and aggregate
 * functions.
 */
public abstract class SQLFunction extends AbstractSQLTextFragment implements SQLTextFragment
{
	/**
	 * Common parent so scalar and aggregate functions can be handled as SQL text fragments.
	 */
	protected SQLFunction()
	{
		super();
	}
}
