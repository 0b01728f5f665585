package com.norvono.core.sql.statement.clause;

/**
 *  Interface defining the method(s) for the objects that can be
 *  represented by a &quot;SELECT&quot; phrase.
 */
public interface SQLColumnsClauseable {
	/**
	 *  Returns the atomic clause object of this instance.
	 * @return						The clause object of this instance.
	 */
	public abstract SQLColumnsClause clause();
}
