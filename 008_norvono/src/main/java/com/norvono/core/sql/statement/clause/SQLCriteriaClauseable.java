package com.norvono.core.sql.statement.clause;

/**
 *  Interface defining the methods for allowing certain classes
 *  to make use of &quot;WHERE&quot; clause.
 */
public interface SQLCriteriaClauseable {
	/**
	 *  Returns the atomic clause of this instance.
	 * @return						The clause object of this instance.
	 */
	public abstract SQLCriteriaClause clause();
}
