package com.norvono.core.sql.statement.clause;

/**
 * Interface definition for an object that is able to provide an SQLFromClause.
 *
 */
public interface SQLFromClauseable {

    /**
     * Gets this clause as a FROM clause.
     *
     * @return The FROM clause.
     *
     */
    public SQLFromClause clause();
}
