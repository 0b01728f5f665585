package com.norvono.core.sql.statement.clause;

import java.util.SortedSet;

/**
 *  Interface defining the method(s) for the &quot;SELECT&quot;
 *  phrases.
 */
public interface SQLColumnsClause extends SQLClause,
										  SQLColumnsClauseable {
	/**
	 *  Returns the property set represented by this instance.
	 * @return
	 */
	public abstract SortedSet getPropertySet();

	/**
	 *  Returns the atomic clause of this instance.
	 */
	public abstract SQLColumnsClause clause();
}
