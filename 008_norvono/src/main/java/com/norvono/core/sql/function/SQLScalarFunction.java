package com.norvono.core.sql.function;

/**
 * Base class for scalar functions, such as ABS.  Common functionality
 * and data is associated at the subclass level.
 */
public abstract class SQLScalarFunction extends SQLFunction
{
	/**
	 * Has no state of its own; each function subclass holds its own arguments.
	 */
	protected SQLScalarFunction()
	{
		super();
	}
}
