package com.norvono.core.sql.statement.clause;

import java.io.Serializable;

/**
 *  Basic implementation of the <code>SQLClause</code> interface.
 *  This is the super class of all atomic classes represented by different clauses
 *  (like from clause, where clause etc.) that makes up a SQL statement.  Presently, this class
 *  is just a place holder and provides no additional functionality.
 */
public abstract class AbstractSQLClause implements SQLClause, Serializable {
	/**
	 *  Constructor.
	 */
	protected AbstractSQLClause() {
	}
}
