package com.norvono.core.sql.statement.clause;

import com.norvono.core.sql.AbstractSQLSyntaxElementBuilder;

import java.io.Serializable;

/**
 *  Basic implementation of the <code>SQLClauseBuilder</code> interface.
 *  This is the super class of all atomic classes used in building different clauses
 *  (like from clause, where clause etc.) that makes up a SQL statement.  Presently, this class
 *  is just a place holder and provides no additional functionality.
 */
public abstract class AbstractSQLClauseBuilder extends AbstractSQLSyntaxElementBuilder
											   implements SQLClauseBuilder, Serializable {
	/**
	 *  Constructor.
	 */
	protected AbstractSQLClauseBuilder() {
		// The parent builder tracks completion; subclasses rely on its isCompleted, markCompleted
		// and assertNotCompleted to refuse changes once built.
		super();
	}
}
